package com.garrobex.tools.bar.internal.archive;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IAssetFolderCopier;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.IResultMessage;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.DefaultAssetCopier;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.StreamAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;
import com.garrobex.tools.bar.internal.util.Log;
import com.garrobex.tools.bar.internal.validation.ResultSet;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The Bar class represents a BlackBerry WebWorks application package.
 */

public final class Bar extends DataObject implements IBar
{
    // The name of the Bar file (w/o extension) (e.g. Bar1).
    private String name;

    /*
     * This is the configuration for the application. This information is
     * contained within the
     * META-INF/MANIFEST.MF, the META-INF/MANIFEST_[language code]_[country
     * code].mf and the META-INF/MANIFEST_[language code].mf files.
     */
    private Manifest manifest;

    /**
     * The application assets.
     */
    private IAssetFolder assetFolderRoot = new AssetFolder("", null);

    /**
     * Creates a new Bar instance.
     * 
     */

    public Bar()
    {
    }

    /**
     * Creates a new Bar instance.
     * 
     * @param bar
     *            The Bar instance to copy. The contents of this Bar instance are
     *            transferred to the copy via a default re-assembly method.
     * 
     */

    public Bar(final IBar bar)
    {
        // Delegates to the two-argument constructor, so every asset folder and asset of the source
        // is copied into this Bar's own folder tree.
        this(bar, new DefaultAssetCopier());
    }

    /**
     * Creates a new Bar instance.
     * 
     * @param bar
     *            The Bar instance to copy. The contents of this Bar instance are
     *            transferred to the copy via the copier object.
     * @param assetCopier
     *            Responsible for copying assets from the source bar to this
     *            bar.
     * 
     */

    public Bar(final IBar bar, final IAssetFolderCopier assetCopier)
    {
        // Runs the no-argument constructor; the asset root is already set up by its field
        // initializer.
        this();

        name = bar.getName();
        // The manifest is copied rather than shared, because setManifest makes the manifest point
        // back to this Bar as its owner.
        setManifest(new Manifest(bar.getManifest()));
        // The destination comes first and the source second. Assets land under this Bar's fresh
        // root, which starts empty.
        assetCopier.copy(getAssetFolderRoot(), bar.getAssetFolderRoot());
    }

    @Override
    public void setName(final String name)
            throws IllegalArgumentException
    {
        if(name == null) {
            throw new IllegalArgumentException("[ERROR] name argument cannot be null");
        }
        else if(name.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] name argument cannot be empty");
        }

        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public IAssetFolder getAssetFolderRoot()
    {
        return assetFolderRoot;
    }

    @Override
    public IManifest getManifest()
    {
        return manifest;
    }

    @Override
    public void setManifest(Manifest manifest)
    {
        // Detach the old manifest before replacing it, so it no longer names this Bar as its
        // owner.
        if(this.manifest != null) {
            this.manifest.setOwner(null);
        }

        this.manifest = manifest;

        // We want the Manifest to maintain a reference to its Bar...

        manifest.setOwner(this);
    }

    @Override
    public IResultSet validate(final IRuleSet ruleSet)
            throws IllegalArgumentException
    {
        if(ruleSet == null) {
            throw new IllegalArgumentException("[ERROR] ruleSet argument cannot be null");
        }

        final ResultSet result = new ResultSet();

        /*
         * BAR name cannot be empty.
         */

        if(name != null && name.isEmpty()) {
            // A null name skips both name checks. Only an empty name, or a name that fails the
            // rule set's pattern, adds an error.
            result.addError("BAR name argument cannot be empty.");
        }

        /*
         * Validate BAR file name.
         */

        final String barNameRegex = ruleSet.getBarNameRegularExpression();
        if(name != null && name.matches(barNameRegex) == false) {
            result.addError("BAR name '" + name + "' is invalid.");
        }

        /*
         * Every BAR must contain a manifest.
         */

        if(manifest == null) {
            result.addError("Bar does not contain a manifest.");
        }
        else {
            /*
             * If we don't know which BAR spec this represents, that is a
             * serious problem.
             */

            final PackageType packageType = manifest.getPackageType();
            if(packageType == null || ruleSet == null) {
                result.addError("Version or package type cannot be determined.");
                result.addWarning("Validation cannot continue");
            }
            else {

                /*
                 * Currently, only certain package types are allowed.
                 */

                if(ruleSet.isPackageTypeAllowed(packageType) == false) {
                    // Manifest-level checks run only when a manifest exists, its package type is
                    // known and the rule set allows that type.
                    result.addError("Package type '" + packageType + "' is not supported for BAR specification " + ruleSet.getSpecificationVersion() + '.');
                    result.addWarning("Validation cannot continue.");
                }
                else {
                    result.addMessages(manifest.validate(ruleSet));
                }
            }
        }

        return result;
    }

    @Override
    public IResultSet writeBarFile(final File barFile, 
            final boolean allowOverwrite, 
            final boolean useCompression,
            final IRuleSet ruleSet)
                    throws IllegalArgumentException
    {
        if(ruleSet == null) {
            throw new IllegalArgumentException("[ERROR] ruleSet argument cannot be null");
        }
        else if(barFile == null) {
            throw new IllegalArgumentException("[ERROR] barFile argument cannot be null");
        }

        // Validate before attempting to write.

        final IResultSet validationResults = new ResultSet();
        // Validation messages are copied into a fresh result set, so the write errors below join
        // the same result.
        validationResults.addMessages(validate(ruleSet));

        // Nothing is written, and no existing file is touched, unless validation reports the
        // package as valid.
        if(validationResults.isValid() == true) {
            // Perform a little more validation

            if(barFile.exists() == true && allowOverwrite == false) {
                validationResults.addError("Cannot overwrite existing BAR file '" + getName() + "'.");
            }
            else {
                try {
                    writeBarFile(barFile, allowOverwrite, useCompression);
                }
                catch (final IOException e) {
                    // Any failure to open, write or close the output file is reported here.
                    validationResults.addError("Error writing BAR file '" + getName() + "'.");
                }
            }
        }

        return validationResults;
    }

    @Override
    public List<IAsset> getAssets()
    {
        // Assets are listed in the same folder order that getAssetFolders returns.
        final List<IAsset> assetList = new ArrayList<IAsset>(32);

        for(final IAssetFolder assetFolder : getAssetFolders()) {
            for(final IAsset asset : assetFolder.getAssets()) {
                assetList.add(asset);
            }
        }

        return assetList;
    }

    /**
     * @return A list of all resource folders.
     */

    @Override
    public List<IAssetFolder> getAssetFolders()
    {
        /*
         * For DFS list is added with root, then tree is walked recursively.
         */
        final List<IAssetFolder> assetFolderList = new ArrayList<IAssetFolder>(32);
        // The root is always the first element, even when it holds no assets and no children.
        assetFolderList.add(assetFolderRoot);
        // Example: root has children A and B, and A has child A1. The result is root, A, B, A1,
        // because each call lists all direct children before descending into any of them.
        traverseFolders(assetFolderRoot, assetFolderList);

        return assetFolderList;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        /*
         * Append contents of all asset folders.
         */

        for(final IAssetFolder assetFolder : getAssetFolders()) {
            // Each folder path is followed by its asset names, indented three spaces.
            sb.append(assetFolder.getPath()).append(Constants.NL);
            for(final IAsset asset : assetFolder.getAssets()) {
                sb.append("   ").append(asset.getName()).append(Constants.NL);
            }
        }

        /*
         * Append manifest info.
         */

        if(manifest != null) {
            sb.append(Constants.NL);
            sb.append(manifest);
        }

        return sb.toString();

    }

    /*
     * Performs a depth-first search for folders in the BAR file.
     */

    private static void traverseFolders(final IAssetFolder parentFolder, final List<IAssetFolder> folderList)
    {
        // TODO: Rewrite traversal loop to not use recursion.

        if(parentFolder.hasChildren() == true) {
            final List<IAssetFolder> children = parentFolder.getChildren();
            for(final IAssetFolder child : children) {
                folderList.add(child);
            }
        }

        // Now handle child folders (recursively).

        final List<IAssetFolder> children = parentFolder.getChildren();

        // Recursion depth equals the depth of the folder tree.
        for(final IAssetFolder childFolder : children) {
            traverseFolders(childFolder, folderList);
        }
    }

    /*
     * This methods writes the Bar file (as a zip archive) to disk.
     */

    private ZipOutputStream zipOutputStream;

    /**
     * Entry order is the main manifest first, then the localized manifests, then all other assets.
     */
    private void writeBarFile(final File barFile, final boolean allowOverwrite, final boolean useCompression)
            throws IOException
    {
        // The file is opened before the try block. If it cannot be opened, FileNotFoundException
        // reaches the caller and the finally block does not run, so nothing is deleted.
        FileOutputStream fOut = new FileOutputStream(barFile);
        zipOutputStream = new ZipOutputStream(fOut);
        // Stays false until every entry is written. The finally block uses it to delete a partial
        // archive.
        boolean creationSucceeded = false;

        try {

            /*
             * BAR must include a manifest.
             */

            assert manifest != null;

            // Manifest text is encoded as UTF-8 before it is written.
            String manifestStr = manifest.toCompliantString();
            InputStream in = new ByteArrayInputStream(manifestStr.getBytes("UTF-8"));
            writeAsset("META-INF/" + manifest.getName(), in, useCompression);

            in.close();
            in = null;

            // Write localized manifests (if any).

            for(final LocalizedManifest localizedManifest : manifest.getLocalizedManifests()) {
                manifestStr = localizedManifest.toCompliantString();
                in = new ByteArrayInputStream(manifestStr.getBytes("UTF-8"));
                writeAsset("META-INF/" + localizedManifest.getName(), in, useCompression);

                in.close();
                in = null;
            }

            // Write all assets (META-INF folder already handled above).

            for(final IAssetFolder assetFolder : getAssetFolders()) {
                // The root's own assets go at the top of the archive, with no folder prefix.
                String path = "";

                if(assetFolder.equals(assetFolderRoot) == false) {
                    // getPath starts with "/" because the root's name is empty. Example: folder
                    // skins under images gives "/images/skins", which becomes the prefix
                    // "images/skins/".
                    path = assetFolder.getPath().substring(1) + "/";
                }

                final List<IAsset> assets = assetFolder.getAssets();

                // No directory entries are written. A folder with no assets and no children adds
                // nothing to the archive, and a warning is logged unless it is /META-INF.
                if(assets.isEmpty() && assetFolder.hasChildren() == false) {
                    /*
                     * An empty folder that is not META-INF. We should not write
                     * this folder. A warning could be issued here but the
                     * validation section should have caught this already.
                     */
                    
                    if("/META-INF".equals(assetFolder.getPath()) == false) {
                        Log.warning(IResultMessage.Status.WARNING + " Empty folder '" + path + "' was not added to the BAR.");
                    }

                    continue;
                }

                for(final IAsset asset : assets) {
                    // Assets whose lower-cased path matches the manifest pattern are skipped, so
                    // entries such as "META-INF/MANIFEST.MF" or "meta-inf/manifest_en_us.bbr" are
                    // not written a second time.
                    final String assetPathAndName = path + asset.getName();

                    // Do not re-write META-INF info (this is already handled).

                    if(assetPathAndName.toLowerCase().matches("meta-inf/manifest((_[a-z]{2}(_[a-z]{2})?\\.bbr)|(\\.mf))")) {
                        continue;
                    }

                    ZipFile zipfile = null;

                    // Need to know whether orginiating source is a file or a
                    // stream.

                    if(asset instanceof FileAsset) {
                        final File assetSource = ((FileAsset)asset).getSourceFile();

                        if(asset instanceof ZipAsset) {
                            // A zip-backed asset is read from a single entry of its source
                            // archive. That archive is opened for each asset and closed after the
                            // entry is copied.
                            zipfile = new ZipFile(assetSource);

                            // The zip wrapped asset is not the entire zip
                            // file...

                            final String zipPath = ((ZipAsset)asset).getZipRelativeSourcePath();
                            final String zipSourceRelativePath = ("/".equals(zipPath) ? "" : zipPath + "/") + asset.getName();

                            in = zipfile.getInputStream(zipfile.getEntry(zipSourceRelativePath));
                        }
                        else {
                            in = new BufferedInputStream(new FileInputStream(assetSource));
                        }
                    }
                    else {
                        // Assume streams

                        in = ((StreamAsset)asset).getSourceStream();
                    }

                    // Any asset that is not a FileAsset is cast to StreamAsset. Its source stream
                    // is read to the end and then closed, so it can be written only once.
                    try {
                        writeAsset(assetPathAndName, in, useCompression);
                    }
                    finally {
                        in.close();
                        in = null;

                        if(zipfile != null) {
                            zipfile.close();
                            zipfile = null;
                        }
                    }
                }
            }
            // Reached only when every entry has been written without an IOException.
            creationSucceeded = true;
        }
        catch (final IOException e) {
            // An IOException is logged and rethrown. The partial archive is removed in the
            // finally block.
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(zipOutputStream != null) {
                    // Closing writes the zip's central directory.
                    zipOutputStream.close();
                    zipOutputStream = null;
                }
            }
            catch (final IOException e) {
                // Without its central directory the archive is corrupt: it is removed below, and
                // the error is rethrown unless an earlier one is already on its way.
                final boolean entriesWritten = creationSucceeded;
                creationSucceeded = false;
                fOut.close();
                if(entriesWritten == true) {
                    throw e;
                }
            }
            finally {
                fOut = null;

                // The stream is closed before the delete runs, so the file is no longer held open
                // when it is removed.
                if(creationSucceeded == false) {
                    try {
                        barFile.delete();
                    }
                    catch (final SecurityException se) {
                        se.printStackTrace();
                    }
                }
            }
        }
    }

    private void writeAsset(final String entryName, final InputStream in, final boolean useCompression)
            throws IOException
    {
        final ZipEntry entry = new ZipEntry(entryName);
        final byte[] buffer = new byte[4096];

        // Default compression is ZipEntry.DEFLATED.

        if(!useCompression) {
            // Entries still use the deflate method, at level 0. The level stays set on the stream
            // for all later entries.
            zipOutputStream.setLevel(Deflater.NO_COMPRESSION);
        }

        zipOutputStream.putNextEntry(entry);
        int count = 0;

        // TODO: Need to create a digest here.

        while((count = in.read(buffer)) > 0) {
            // read returns -1 at end of stream. The buffer is never empty, so a result of 0 cannot
            // stop the loop early.
            zipOutputStream.write(buffer, 0, count);
        }

        zipOutputStream.closeEntry();
    }

}
