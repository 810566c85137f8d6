package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.File;

/**
 * The FileAsset class represents assets that are based on files.
 */

public class FileAsset extends Asset
{
    protected File sourceFile;

    /**
     * Creates a new FileAsset instance.
     * 
     * @param file
     *            The <code>File</code> instance responsible for creating this
     *            asset.
     * @throws IllegalArgumentException
     *             This exception is thrown if input arguments are invalid.
     */

    public FileAsset(final File file)
            throws IllegalArgumentException
    {
        // The file must be a regular file that exists. Directories are rejected.
        if(file == null) {
            throw new IllegalArgumentException("[ERROR] File argument cannot be null");
        }
        else if(file.isFile() == false) {
            throw new IllegalArgumentException("[ERROR] File is not a normal file");
        }
        else if(file.exists() == false) {
            throw new IllegalArgumentException("[ERROR] File does not exist");
        }

        // The asset name is the file's last path component. The mime type stays null until
        // setMimeType is called.
        this.name = file.getName();
        sourceFile = file;
    }

    /**
     * Creates a new FileAsset object.
     * 
     * @param file
     *            The FileAsset to copy.
     */

    public FileAsset(final FileAsset file)
    {
        super(file);
        // The copy refers to the same source file. The file's contents are not duplicated.
        this.sourceFile = file.getSourceFile();
    }

    /**
     * @return The source <code>File</code> instance that was used to create this
     *         asset.
     */

    public File getSourceFile()
    {
        return sourceFile;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("File asset:   ").append(name).append(Constants.NL);
        sb.append("Mime type:    ").append(mimeType).append(Constants.NL);

        return sb.toString();
    }

}
