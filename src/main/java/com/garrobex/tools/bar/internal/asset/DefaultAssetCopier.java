package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IAssetFolderCopier;

/**
 * An IAssetFolderCopier implementation that copies all assets and asset
 * folders from the source folder into the destination folder.
 * 
 *
 */

public class DefaultAssetCopier implements IAssetFolderCopier
{
    /**
     * The copied tree mirrors the source tree: each asset is copied into its matching destination
     * folder, and each child folder is rebuilt under that folder.
     */
    @Override
    public void copy(final IAssetFolder destFolder, final IAssetFolder srcFolder)
    {
        // Assets must be copied and placed into the same parent folder.

        for(final IAsset srcAsset : srcFolder.getAssets()) {
            copy(destFolder, srcAsset);
        }

        // Copy child folders recursively.

        for(final IAssetFolder srcChild : srcFolder.getChildren()) {
            // The parent is set in the constructor because addChild does not set it.
            final IAssetFolder destChild = new AssetFolder(srcChild.getName(), destFolder);
            destFolder.addChild(destChild);

            copy(destChild, srcChild);

        }
    }

    /**
     * Copies a single asset and places the copy in the specified destination
     * IAssetFolder.
     * 
     * @param destFolder
     *            The destination for the copied asset.
     * @param srcAsset
     *            The asset to copy.
     * 
     */

    protected void copy(final IAssetFolder destFolder, final IAsset srcAsset)
    {
        IAsset asset = null;

        /*
         * Support Assets that are either Zip, stream, or file based.
         */

        // TODO: Find better way to do this.

        if(srcAsset instanceof ZipAsset) {
            // ZipAsset is tested before FileAsset, so a zip-backed asset is copied as a ZipAsset
            // and keeps its entry path.
            asset = new ZipAsset((ZipAsset)srcAsset);
        }
        else if(srcAsset instanceof FileAsset) {
            asset = new FileAsset((FileAsset)srcAsset);
        }
        else if(srcAsset instanceof StreamAsset) {
            asset = new StreamAsset((StreamAsset)srcAsset);
        }
        else {
            throw new RuntimeException("Copying of " + srcAsset.getClass() + " not implemented");
        }

        destFolder.addAsset(asset);
    }

}
