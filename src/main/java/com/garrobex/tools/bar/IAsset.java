package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.asset.Asset.Digest;

import java.util.List;

/**
 * An {@link IAsset} is a file held in an {@link IAssetFolder} of a BlackBerry Archive (BAR).
 */
public interface IAsset extends IDataObject {

	/**
	 * Sets the name of the asset.
	 * 
	 * @param name
	 *               The new name, neither {@code null} nor empty.
	 */
	public void setName(final String name) throws IllegalArgumentException;

	/** @return The name of the asset. */
	public String getName();

	/**
	 * Sets the mime type of the asset.
	 * 
	 * @param mimeType
	 *               The new mime type, neither {@code null} nor empty.
	 */
	public void setMimeType(final String mimeType) throws IllegalArgumentException;

	/** @return The mime type of the asset, or {@code null} if none is set. */
	public String getMimeType();

	/**
	 * Sets the digests of the asset.
	 * 
	 * @param digestList
	 *               The list of digests to keep.
	 */
	public void setDigests(final List<Digest> digestList) throws IllegalArgumentException;

	/** @return The digests of the asset. */
	public List<Digest> getDigests();

	/** @return The object represented as a {@link String}. */
	@Override
	public String toString();

} // IAsset
