package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.InputStream;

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
        // TODO: How to implement this copy constructor correctly ?

        throw new RuntimeException("Not implemented");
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
