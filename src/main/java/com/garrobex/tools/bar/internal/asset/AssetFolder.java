/*
 * Keeps one node of a folder tree: a name, a parent link, an ordered list of child folders and an
 * ordered list of assets. Lookups and removals match names exactly and act on the first match in
 * list order. The parent link and the children list are kept apart: addChild does not set the
 * child's parent and setParent adds to no list, so callers set both, as DefaultAssetCopier does by
 * building each child with its parent and then adding it. getPath climbs the parent links to join
 * folder names with slashes.
 */
package com.garrobex.tools.bar.internal.asset;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.internal.util.Constants;
import com.garrobex.tools.bar.internal.util.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An AssetFolder is a node used as part of a hierarchy of folders that contain
 * assets for inclusion in a BAR file. AssetFolder objects may contain assets
 * and other AssetFolder children (such as 'images/skins/1.4').
 * 
 * 
 */

public class AssetFolder extends DataObject implements IAssetFolder
{
    /**
     * Only null is rejected, so an empty name is allowed; Bar's root folder uses it, and that is
     * why every path below such a root begins with "/".
     */
    private String name;
    private IAssetFolder parent;

    /**
     * Every assignment in this class stores a non-null list, so the list methods below can use
     * these fields without null checks.
     */
    private List<IAssetFolder> children = new ArrayList<IAssetFolder>();
    private List<IAsset> assets = new ArrayList<IAsset>();

    public AssetFolder(final String name, final IAssetFolder parent)
            throws IllegalArgumentException
    {
        if(name == null) {
            throw new IllegalArgumentException("[ERROR] AssetFolder name argument cannot be null");
        }

        this.name = name;
        this.parent = parent;
    }

    @Override
    public void setName(final String name)
    {
        if(name == null) {
            throw new IllegalArgumentException("[ERROR] AssetFolder name argument cannot be null");
        }

        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean addChild(final IAssetFolder childFolder)
            throws IllegalArgumentException
    {

        if(childFolder == null) {
            throw new IllegalArgumentException("[ERROR] AssetFolder argument cannot be null");
        }

        /*
         * Check to see if a folder with the same name exists. If so, return
         * false.
         */

        for(final IAssetFolder child : children) {
            // The check is by name only: a second folder named "images" is refused with false and
            // the list is left unchanged.
            if(child.getName().equals(childFolder.getName())) {
                return false;
            }
        }

        children.add(childFolder);

        return true;
    }

    @Override
    public IAssetFolder removeChild(final String childName)
            throws IllegalArgumentException
    {
        if(childName == null || childName.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] AssetFolder name argument cannot be null nor empty");
        }

        for(int i = 0; i < children.size(); i++) {
            final IAssetFolder child = children.get(i);
            if(child.getName().equals(childName)) {
                // The loop returns right after removing, so the index shift caused by remove(i)
                // never skips an element.
                children.remove(i);
                return child;
            }
        }

        // Did not find a matching IAssetFolder.

        return null;
    }

    @Override
    public List<IAssetFolder> removeChildren()
    {
        // The old list itself is handed back and a fresh one takes its place, so later changes to
        // this folder do not show up in the returned list.
        final List<IAssetFolder> previousChildren = children;

        children = new ArrayList<IAssetFolder>();

        return previousChildren;
    }

    @Override
    public List<IAssetFolder> setChildren(final List<IAssetFolder> childList)
            throws IllegalArgumentException
    {
        if(childList == null) {
            throw new IllegalArgumentException("[ERROR] AssetFolder list argument cannot be null");
        }

        final List<IAssetFolder> oldChildren = children;

        // Unlike setAssets, the given list is copied, so later edits to the caller's list do not
        // reach this folder; setting children this way skips addChild's duplicate-name check.
        children = new ArrayList<IAssetFolder>(childList);

        return oldChildren;
    }

    /**
     * The live list is returned, so adding to or removing from it changes this folder's children
     * directly.
     */
    @Override
    public List<IAssetFolder> getChildren()
    {
        /*
         * Watch out for null lists.
         */

        return (children != null) ? children : Collections.emptyList();
    }

    @Override
    public IAssetFolder getChild(final String folderName)
            throws IllegalArgumentException
    {
        if(folderName == null || folderName.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] AssetFolder name argument cannot be null nor empty");
        }

        for(final IAssetFolder child : children) {
            if(child.getName().equals(folderName)) {
                return child;
            }
        }

        // Could not find matching IAssetFolder

        return null;
    }

    /**
     * Every element except the last is followed as a folder name, and the last is left out. For
     * {"images", "skins", "icon.png"} the method returns the "skins" folder. An array of one
     * element, or an empty one (length - 1 is -1), returns this folder. An empty element throws
     * from getChild(String).
     */
    @Override
    public IAssetFolder getChild(final String[] folderPath)
            throws IllegalArgumentException
    {
        // TODO: Validate argument.

        IAssetFolder folder = this;

        // The walk stops at the first name with no matching child, so any missing step makes the
        // result null.
        for(int i = 0; i < folderPath.length - 1 && folder != null; i++) {
            folder = folder.getChild(folderPath[i]);
        }

        return folder;
    }

    @Override
    public boolean hasChildren()
    {
        return children.isEmpty() == false;
    }

    @Override
    public boolean removeFromParent()
    {
        // A folder with no parent, such as the root, has nothing to leave.
        if(parent == null) {
            return false;
        }

        // The removal goes by name, so it removes the parent's first child with this name. The
        // method returns true even if the parent held no such child.
        parent.removeChild(name);
        parent = null;

        return true;
    }

    @Override
    public void addAsset(final IAsset asset)
            throws IllegalArgumentException
    {
        if(asset == null) {
            throw new IllegalArgumentException("[ERROR] Asset argument cannot be null");
        }

        // Unlike addChild, duplicate names are accepted here, and getAsset and removeAsset will
        // then find only the first of them.
        assets.add(asset);
    }

    @Override
    public IAsset removeAsset(final String assetName)
            throws IllegalArgumentException
    {
        if(assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] Asset name argument cannot be null nor empty");
        }

        for(int i = 0; i < assets.size(); i++) {
            final IAsset asset = assets.get(i);
            if(asset.getName().equals(assetName)) {
                assets.remove(i);
                return asset;
            }
        }

        // Could not find a matching asset.

        return null;
    }

    @Override
    public List<IAsset> setAssets(final List<IAsset> assetList)
            throws IllegalArgumentException
    {
        if(assetList == null) {
            throw new IllegalArgumentException("[ERROR] Asset list argument cannot be null");
        }

        final List<IAsset> previousAssets = assets;
        // The given list is stored without a copy, so the caller's later edits to it change this
        // folder's assets.
        assets = assetList;

        return previousAssets;
    }

    @Override
    public List<IAsset> getAssets()
    {
        return assets;
    }

    @Override
    public IAsset getAsset(final String assetName)
            throws IllegalArgumentException
    {
        if(assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] Asset name argument cannot be null nor empty");
        }

        for(final IAsset asset : assets) {
            if(asset.getName().equals(assetName)) {
                return asset;
            }
        }

        // Could not find matching asset.

        return null;
    }

    @Override
    public boolean containsAsset(final String assetName)
            throws IllegalArgumentException
    {
        if(assetName == null || assetName.isEmpty()) {
            throw new IllegalArgumentException("[ERROR] Asset name argument cannot be null nor empty");
        }

        for(final IAsset asset : assets) {
            if(asset.getName().equals(assetName)) {
                return true;
            }
        }

        // Could not find matching asset.

        return false;
    }

    @Override
    public boolean hasAssets()
    {
        return assets.isEmpty() == false;
    }

    @Override
    public IAssetFolder getParent()
    {
        return parent;
    }

    @Override
    public IAssetFolder setParent(final IAssetFolder parentFolder)
    {
        final IAssetFolder previousParent = parent;
        parent = parentFolder;
        return previousParent;
    }

    @Override
    public String getPath()
    {
        String pathStr = name;

        // Each ancestor's name is put in front. For root "" → "images" → "skins", the result is
        // "skins", then "images/skins", then "/images/skins".
        for(IAssetFolder ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            pathStr = ancestor.getName() + "/" + pathStr;
        }

        return pathStr;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("Name:     ").append(name).append(Constants.NL);
        sb.append("Parent:   ").append(parent != null ? parent.getName() : "null").append(Constants.NL);
        sb.append("Children: ").append(children.size()).append(Constants.NL);
        sb.append("Assets:   ").append(assets.size()).append(Constants.NL);

        return sb.toString();
    }

}
