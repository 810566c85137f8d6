package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.manifest.Manifest;

import java.io.File;
import java.util.List;

/**
 * An {@link IBar} is a BlackBerry Archive (BAR): a manifest with its localized manifests, and a tree of asset folders.
 */
public interface IBar extends IDataObject {

	/**
	 * Sets the name of the BAR.
	 * 
	 * @param name
	 *               The new name, neither {@code null} nor empty.
	 */
	public void setName(final String name) throws IllegalArgumentException;

	/** @return The name of the BAR, or {@code null} if none is set. */
	public String getName();

	/** @return The root {@link IAssetFolder} of the BAR. */
	public IAssetFolder getAssetFolderRoot();

	/** @return The manifest of the BAR, or {@code null} if it has none. */
	public IManifest getManifest();

	/**
	 * Sets the manifest of the BAR.
	 * 
	 * @param manifest
	 *               The new manifest.
	 */
	public void setManifest(final Manifest manifest);

	/**
	 * Validates the BAR name and the manifest against {@code ruleSet}.
	 * 
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @return The messages of the validation.
	 */
	public IResultSet validate(final IRuleSet ruleSet) throws IllegalArgumentException;

	/**
	 * Validates the BAR and, if it is valid, writes it as a .bar file.
	 * 
	 * @param barFile
	 *               The file to write.
	 * @param allowOverwrite
	 *               Whether an existing {@code barFile} may be overwritten.
	 * @param useCompression
	 *               Whether the entries are compressed.
	 * @param ruleSet
	 *               The rule set to validate against.
	 * @return The messages of the validation and of the write.
	 */
	public IResultSet writeBarFile(final File barFile, final boolean allowOverwrite, final boolean useCompression, final IRuleSet ruleSet)
			throws IllegalArgumentException;

	/** @return Every asset of the BAR, folder by folder. */
	public List<IAsset> getAssets();

	/** @return Every asset folder of the BAR, the root first. */
	public List<IAssetFolder> getAssetFolders();

	/** @return The object represented as a {@link String}. */
	@Override
	public String toString();

} // IBar
