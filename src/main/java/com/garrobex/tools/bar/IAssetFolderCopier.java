package com.garrobex.tools.bar;

/**
 * {@link IAssetFolderCopier} copies the contents of a source {@link IAssetFolder} into a destination {@link IAssetFolder}.
 */
public interface IAssetFolderCopier {

	/**
	 * Copies the contents of the source folder into the destination folder.
	 * 
	 * @param sourceFolder
	 *               The {@link IAssetFolder} containing assets to copy.
	 * @param destinationFolder
	 *               The destination {@link IAssetFolder} to add the assets to.
	 */
	public void copy(final IAssetFolder sourceFolder, final IAssetFolder destinationFolder);

}
