package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.internal.util.Constants;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * {@code ZipAsset} represents a file asset from a zip file, such as a
 * component within a .bar file.
 * <p>
 * These types of assets need to contain both the name of the asset itself
 * and its relative source directory path.
 */
public class ZipAsset extends FileAsset {
    /*
     * A path string that is relative to the zip root
     */
    private String zipRelativeSourcePath;

    /**
     * Construct a {@code ZipAsset} instance.
     *
     * @param zipEntry      java.util.zip.ZipEntry from the zip archive
     * @param zipFileSource java.io.File of zip archive, which can be found on disk
     * @throws IllegalArgumentException if {@code zipEntry} or
     *                                  {@code zipFileSource} is null, or if
     *                                  {@code zipFileSource} is not a normal
     *                                  file or does not exist.
     */
    public ZipAsset(ZipEntry zipEntry, File zipFileSource) throws IllegalArgumentException {
        // Java requires the superclass constructor to run first, so it receives zipFileSource
        // before any of the null or file checks below.
        super(zipFileSource);

        if (zipEntry == null) {
            throw new IllegalArgumentException("[ERROR] ZipEntry argument cannot be null");
        }

        if (zipFileSource == null) {
            throw new IllegalArgumentException("[ERROR] Zip file source argument cannot be null");
        }

        // File.isFile() is false for a path that does not exist, so a missing archive is rejected
        // here with this message.
        if (!zipFileSource.isFile()) {
            throw new IllegalArgumentException("[ERROR] Zip file is not a normal file");
        }

        if (!zipFileSource.exists()) {
            throw new IllegalArgumentException("[ERROR] Zip file source does not exist");
        }

        /* ZipEntry name may contain a path prefix, which is separated out
         * into the relative source path
         */
        String path = zipEntry.getName();

        /* Check if there is a path */
        if (path.contains("/")) {
            // Zip entry names use '/' as separator, e.g. "res/img/icon.png" gives name "icon.png"
            // and path "res/img"; a directory entry "res/" gives an empty name.
            int slashPos = path.lastIndexOf("/");

            this.name = path.substring(slashPos + 1);
            this.zipRelativeSourcePath = path.substring(0, slashPos);
        } else {
            /* No path prefix, the entry lies in the zip root */
            this.name = zipEntry.getName();
            // Root entries get "/" rather than an empty string, matching the setter, which rejects
            // empty paths.
            this.zipRelativeSourcePath = "/";
        }
        // The source file is the archive itself, not the entry; the entry is located by name and
        // zip path.
        this.sourceFile = zipFileSource;

    }

    /**
     * Create a new {@code ZipAsset} instance by copying another. This
     * constructor should be used when a new, independent
     * {@code ZipAsset} instance is required.
     *
     * @param other The {@code ZipAsset} instance to copy.
     */
    public ZipAsset(ZipAsset other) {
        super(other);
        // Only the zip-relative path is set here; everything else comes from the FileAsset copy
        // constructor.
        this.zipRelativeSourcePath = other.getZipRelativeSourcePath();
    }

    /**
     * Sets the zip's relative source path
     *
     * @param zipRelativeSourcePath the relative directory path of the file
     *                              asset.
     * @throws IllegalArgumentException if the path is null or empty.
     */
    public void setZipRelativeSourcePath(String zipRelativeSourcePath) {
        if (zipRelativeSourcePath != null && !zipRelativeSourcePath.isEmpty()) {
            this.zipRelativeSourcePath = zipRelativeSourcePath;
        } else {
            throw new IllegalArgumentException("[ERROR] zipRelativeSourcePath name argument cannot be null nor empty.");
        }

    }

    public String getZipRelativeSourcePath() {
        return this.zipRelativeSourcePath;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Zip asset:    ").append(this.name).append(Constants.NL);
        sb.append("Zip path:     ").append(this.zipRelativeSourcePath).append(Constants.NL);
        sb.append("Mime type:    ").append(this.mimeType).append(Constants.NL);

        return sb.toString();
    }
}
