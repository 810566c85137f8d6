package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The StreamAsset class represents assets that are based on general input
 * streams.
 * <p>
 * 
 */

public class StreamAsset extends Asset
{

    /**
     * This stream is read and closed when the Bar is written, so the asset's contents can be
     * written only once.
     */
    protected InputStream sourceStream;

    /**
     * Creates a new StreamAsset instance.
     * 
     * @param inputStream
     *            The InputStream from which this resource traces its origin.
     * @throws IllegalArgumentException
     *             This exception is thrown if input arguments are invalid.
     */

    public StreamAsset(final InputStream inputStream)
            throws IllegalArgumentException
    {
        if(inputStream == null) {
            throw new IllegalArgumentException("[ERROR] Input stream argument cannot be null");
        }

        // The stream is kept, not read, until the Bar is written.
        sourceStream = inputStream;
    }

    public StreamAsset(final StreamAsset stream)
    {
        super(stream);

        // The source stream is read into memory, and both assets are given the same content.
        final byte[] content;
        try {
            content = stream.sourceStream.readAllBytes();
        }
        catch (final IOException e) {
            throw new UncheckedIOException("[ERROR] Failed to read stream asset '" + stream.getName() + "'.", e);
        }
        stream.sourceStream = new ByteArrayInputStream(content);
        sourceStream = new ByteArrayInputStream(content);
    }

    /**
     * @return The source <code>InputStream</code> from which this asset was created.
     */

    public InputStream getSourceStream()
    {
        // Returns the same stream object. Reading it from outside consumes data that would
        // otherwise be written to the archive.
        return sourceStream;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("Stream asset: ").append(name).append(Constants.NL);
        sb.append("Mime type:    ").append(mimeType).append(Constants.NL);
        sb.append("SourceStream: ").append(sourceStream).append(Constants.NL);

        return sb.toString();
    }

}
