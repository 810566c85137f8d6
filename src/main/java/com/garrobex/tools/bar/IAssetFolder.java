package com.garrobex.tools.bar;

import java.util.List;

/**
 * An {@link IAssetFolder} represents a folder structure within a BlackBerry Archive (BAR), holding child folders and assets.
 */
public interface IAssetFolder extends IDataObject {

	/**
	 * Sets the {@code name} of the {@link IAssetFolder}.
	 * 
	 * @param name
	 *              The name to set for this {@link IAssetFolder}.
	 */
	public void setName(final String name);

	/** @return The name of the {@link IAssetFolder}. */
	public String getName();

	/**
	 * Adds the specified {@code asset} as a child (i.e., a sub-folder) of the current {@link IAssetFolder}.
	 * 
	 * @param asset
	 *              The {@link IAssetFolder} object to add as a child of the current {@link IAssetFolder}.
	 * @return Whether the child was added.
	 * @see #removeChild(String)
	 * @see #getChildren()
	 * @see #addAsset(IAsset)
	 */
	public boolean addChild(final IAssetFolder asset) throws IllegalArgumentException;

	/**
	 * Removes the child {@link IAssetFolder} matching the name {@code nameString}.
	 * 
	 * @param nameString
	 *               Name of the child {@link IAssetFolder} to be removed.
	 * @return The removed {@link IAssetFolder}.
	 * @see #removeAsset(String)
	 * @see #removeChildren()
	 * @see #removeFromParent()
	 */
	public IAssetFolder removeChild(final String nameString) throws IllegalArgumentException;

	/**
	 * Removes all children of this {@link IAssetFolder}.
	 * 
	 * @return A list of removed children.
	 */
	public List<IAssetFolder> removeChildren();

	/**
	 * Sets the list of child {@link IAssetFolder} objects of the current {@link IAssetFolder}.
	 * 
	 * @param childrenArray
	 *               The list of {@link IAssetFolder} objects to set as children of this {@link IAssetFolder}.
	 * @return The list of previous children.
	 * @see #setAssets(List)
	 */
	public List<IAssetFolder> setChildren(final List<IAssetFolder> childrenArray) throws IllegalArgumentException;

	/**
	 * Gets the list of child {@link IAssetFolder} objects of the current {@link IAssetFolder}.
	 * 
	 * @return The list of child objects.
	 * @see IAssetFolder#setChildren(List)
	 */
	public List<IAssetFolder> getChildren();

	/**
	 * Gets the child {@link IAssetFolder} whose name matches {@code nameString}.
	 * 
	 * @param nameString
	 *               The name of the {@link IAssetFolder} object to match.
	 * @return The matching {@link IAssetFolder} object.
	 * @see IAssetFolder#getChildren()
	 */
	public IAssetFolder getChild(final String nameString) throws IllegalArgumentException;

	/**
	 * Gets the descendant {@link IAssetFolder} found by following the folder names in {@code pathArray}, starting from this folder.
	 * 
	 * @param pathArray
	 *               Sequential relative folder names, the first being a child of this folder.
	 * @return The matching {@link IAssetFolder} object.
	 * @see IAssetFolder#getChildren()
	 */
	public IAssetFolder getChild(final String[] pathArray) throws IllegalArgumentException;
	
	/**
	 * Checks if {@link IAssetFolder}'s have been added to the current {@link IAssetFolder}.
	 * 
	 * @return {@code true} if there are any sub-folders of the current folder, {@code false} if no sub-folders exist.
	 */
	public boolean hasChildren();

	/**
	 * Removes this {@link IAssetFolder} from its parent.
	 * 
	 * @return {@code true} if this {@link IAssetFolder} was removed from its parent; {@code false} otherwise.
	 */
	public boolean removeFromParent();

	/**
	 * Adds the {@link IAsset} to this folder.
	 * 
	 * @param asset
	 *               Asset to add to the current {@link IAssetFolder}.
	 */
	public void addAsset(final IAsset asset) throws IllegalArgumentException;

	/**
	 * Removes the asset matching {@code pathname} from this {@link IAssetFolder}'s assets.
	 * 
	 * @param pathname
	 *               Name of the asset to be removed.
	 * @return The removed asset.
	 */
	public IAsset removeAsset(final String pathname) throws IllegalArgumentException;

	/**
	 * Sets the list of assets of the current {@link IAssetFolder}.
	 * 
	 * @param assetList
	 *               The list of {@link IAsset} objects to set as assets of this {@link IAssetFolder}.
	 * @return The previous list of assets.
	 * @see IAssetFolder#setChildren(List)
	 */
	public List<IAsset> setAssets(final List<IAsset> assetList) throws IllegalArgumentException;

	/**
	 * Gets the list of the assets of this {@link IAssetFolder}.
	 * 
	 * @return The list of assets.
	 */
	public List<IAsset> getAssets();

	/**
	 * Gets the asset matching the path {@code pathname}.
	 * 
	 * @param pathname
	 *               The pathname of the {@link IAsset} object to return.
	 * @return The matching asset object.
	 */
	public IAsset getAsset(final String pathname) throws IllegalArgumentException;

	/**
	 * Checks if an asset exists with path {@code pathname}. Use {@link IAssetFolder#getAsset(String)} to obtain the asset itself.
	 * 
	 * @param pathname
	 *               The pathname of the asset to check for.
	 * @return True if the path matches an existing {@link IAsset}, false otherwise.
	 */
	public boolean containsAsset(final String pathname) throws IllegalArgumentException;

	/**
	 * Checks if assets have been added to the current {@link IAssetFolder}.
	 * 
	 * @return {@code true} if the folder has any assets, {@code false} otherwise.
	 */
	public boolean hasAssets();

	/** @return The parent {@link IAssetFolder} object of the current {@link IAssetFolder}. */
	public IAssetFolder getParent();

	/**
	 * Sets the parent {@link IAssetFolder} of this {@link IAssetFolder}. Use {@link #addChild(IAssetFolder)} to add an {@link IAssetFolder} as a child
	 * instead.
	 * 
	 * @param parent
	 *               The new parent {@link IAssetFolder}.
	 * @return The previous parent {@link IAssetFolder}.
	 * @see IAssetFolder#addChild(IAssetFolder)
	 */
	public IAssetFolder setParent(final IAssetFolder parent);

	/** @return The path name of the {@link IAssetFolder}. */
	public String getPath();

	/** @return The object represented as a {@link String}. */
	@Override
	public String toString();

} // IAssetFolder
