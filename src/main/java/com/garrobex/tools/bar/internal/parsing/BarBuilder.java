package com.garrobex.tools.bar.internal.parsing;

import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.ParseException;
import com.garrobex.tools.bar.internal.archive.Bar;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Builds IBar objects from directories, single files, ZIP archives and maps of entry names to
 * files. Instances keep state between calls: the last main manifest and every localized manifest
 * found so far.
 */
public class BarBuilder {
    /**
     * The most recently parsed MANIFEST.MF. Each later one replaces it, and it stays set across
     * calls to this builder.
     */
    private Manifest manifest;

    /**
     * Returns a new IBar object created from specified directory (including all sub-directories).
     *
     * @param directory A File object representing the directory to parse.
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public IBar parseDirectory(final File directory) throws IllegalArgumentException, IOException, ParseException {
        final IBar bar = new Bar();
        addDirectory(directory, bar);
        return bar;
    }

    /**
     * Adds the contents of a directory (including all sub-directories) to a specified IBar object.
     *
     * @param directory A File object representing the directory to be parsed.
     * @param bar An IBar object to which the contents of specified directory will be added.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public void addDirectory(final File directory, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
        if (directory == null) {
            throw new IllegalArgumentException("[ERROR] Directory argument cannot be null.");
        }
        if (!directory.exists()) {
            throw new IllegalArgumentException("[ERROR] Directory '" + directory + "' does not exist.");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("[ERROR] '" + directory + "' must be a directory.");
        }
        if (bar == null) {
            throw new IllegalArgumentException("[ERROR] Bar argument cannot be null.");
        }

        final IAssetFolder rootFolder = bar.getAssetFolderRoot();
        // The directory becomes a child folder named after itself under the root. Parsing "app"
        // puts its files under "app", not directly at the root.
        final IAssetFolder newFolder = new AssetFolder(directory.getName(), rootFolder);
        rootFolder.addChild(newFolder);
        traverseDirectories(directory, newFolder, bar);

        // Manifests are attached only after the whole tree has been walked. Localized manifests
        // met before MANIFEST.MF are still attached to it.
        addFoundManifests(bar);
    }

    /**
     * Adds the contents of a META-INF directory (including all sub-directories) to a specified IBar object.
     *
     * <br><b>Note:</b> Specified directory should be a META-INF directory that contains (at a minimum) a manifest.mf
     * file (it also may get localized manifest files).
     *
     * @param directory A File object representing the META-INF directory to be parsed.
     * @param bar An IBar object to which the contents of specified directory will be added.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public void addMetaDirectory(final File directory, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
        if (directory == null) {
            throw new IllegalArgumentException("[ERROR] Directory argument cannot be null.");
        }
        if (!directory.exists()) {
            throw new IllegalArgumentException("[ERROR] Directory '" + directory + "' does not exist.");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("[ERROR] '" + directory + "' must be a directory.");
        }
        if (bar == null) {
            throw new IllegalArgumentException("[ERROR] Bar argument cannot be null.");
        }

        final IAssetFolder rootFolder = bar.getAssetFolderRoot();
        // This will get the "META-INF" folder
        IAssetFolder metaFolder = rootFolder.getChild("META-INF");
        if (metaFolder == null) {
            // There is no "META-INF" folder, let's try to make one!
            metaFolder = new AssetFolder("META-INF", rootFolder);
            rootFolder.addChild(metaFolder);
        }
        // There is no need to add the directory as a child of the root as with addDirectory(...), just go off parsing it as the child

        for (final File file : directory.listFiles()) {
            if (file.isDirectory()) {
                final IAssetFolder newFolder = new AssetFolder(file.getName(), metaFolder);
                metaFolder.addChild(newFolder);
                traverseDirectories(file, newFolder, bar);
            } else if (file.isFile()) {
                addFileAsset(file, metaFolder, bar);
            }
        }

        addFoundManifests(bar);
    }

    /**
     * Adds a file asset to a specified IBar object.
     *
     * @param file A File object representing the file to add.
     * @param bar An IBar object to which the new file asset will be added.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public void addFile(final File file, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
        if (file == null) {
            throw new IllegalArgumentException("[ERROR] File argument cannot be null.");
        }
        if (bar == null) {
            throw new IllegalArgumentException("[ERROR] Bar argument cannot be null.");
        }

        addFileAsset(file, bar.getAssetFolderRoot(), bar);
    }

    /**
     * Returns a new IBar object created from specified ZIP file.
     *
     * @param archiveFile A File object representing the archive to parse.
     * @return A new IBar object created from specified archive.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public IBar parseArchive(final File archiveFile) throws IllegalArgumentException, IOException, ParseException {
        final IBar bar = new Bar();
        bar.setName(archiveFile.getName());
        addArchive(archiveFile, bar);
        return bar;
    }

    /**
     * Returns a new IBar object created from specified ZIP file and a supplied mapping of ZIP entries
     * to File objects.
     *
     * @param archiveFile A File object representing the archive to parse.
     * @param assetMap A Map represents ZIP entries to File objects.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public IBar parseArchive(final File archiveFile, final Map<String, File> assetMap) throws IllegalArgumentException, IOException, ParseException {
        final IBar bar = new Bar();
        bar.setName(archiveFile.getName());
        addArchive(archiveFile, bar);
        addMappedAssets(assetMap, bar);
        return bar;
    }

    /**
     * Adds the contents of a ZIP file to a specified IBar object.
     *
     * @param archiveFile A File object representing the archive to be parsed.
     * @param bar An IBar object to which the contents of the specified archive will be added.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public void addArchive(final File archiveFile, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
        if (archiveFile == null) {
            throw new IllegalArgumentException("[ERROR] archiveFile argument cannot be null.");
        }
        if (!archiveFile.exists()) {
            throw new IllegalArgumentException("[ERROR] '" + archiveFile + "' does not exist.");
        }
        if (archiveFile.isDirectory()) {
            throw new IllegalArgumentException("[ERROR] '" + archiveFile + "' may not be a directory.");
        }
        if (bar == null) {
            throw new IllegalArgumentException("[ERROR] Bar argument cannot be null.");
        }

        parseArchiveAssets(archiveFile, bar);

    }

    /**
     * Adds specified mapping of ZIP entries to File objects to supplied IBar object.
     *
     * @param assetMap A Map represents ZIP entries to File objects.
     * @param bar IBar object to which the contents of call to {@code assetMap.entrySet()} will be added.
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws ParseException 
     */
    public void addMappedAssets(final Map<String, File> assetMap, final IBar bar) throws IllegalArgumentException, IOException, ParseException {
        if (assetMap == null) {
            throw new IllegalArgumentException("[ERROR] assetMap argument cannot be null.");
        }
        if (bar == null) {
            throw new IllegalArgumentException("[ERROR] Bar argument cannot be null.");
        }

        parseMappedAssets(assetMap, bar);
    }

    /**
     * When a localized manifest file is encountered during parsing, it is not added to the main manifest
     * immediately, because the main manifest file might not have been encountered yet.  Instead, it
     * is parsed and added to this list.  After all BAR content has been parsed, the localized manifests 
     * are added to the main manifest file.
     */
    private final List<LocalizedManifest> localizedManifests = new ArrayList<LocalizedManifest>();

    /**
     * Recursively parses through a directory and adds each asset it finds to a specified IBar object.
     *
     * @param parentDirectory A File object representing the parent directory to be parsed.
     * @param parentAssetFolder The IAssetFolder equivalent of specified parent directory.
     * @param bar An IBar object to which the contents of specified directory will be added.
     * @throws IOException
     * @throws ParseException 
     */
    private void traverseDirectories(final File parentDirectory, final IAssetFolder parentAssetFolder, final IBar bar) throws IOException, ParseException {

        final File[] fileList = parentDirectory.listFiles();
        // listFiles returns null when the directory cannot be read. That case is turned into an
        // IOException rather than a NullPointerException in the loop.
        if (fileList == null) {
            throw new IOException("[ERROR] Error reading files in " + parentDirectory.getPath());
        }

        for (final File file : fileList) {
            if (file.isFile()) {
                addFileAsset(file, parentAssetFolder, bar);
            } else if (file.isDirectory()) {
                final IAssetFolder newFolder = new AssetFolder(file.getName(), parentAssetFolder);
                parentAssetFolder.addChild(newFolder);
                traverseDirectories(file, newFolder, bar);
            }
        }

    }

    /**
     * Parses a file. If a file is found to contain the manifest, then an IManifest object will be created and set to the specified IBar object.
     * If the file is not part of the manifest, then a file asset will be created and added to the specified IBar object.
     *
     * @param file A File object representing the file to be parsed.
     * @param folder An IAssetFolder object representing the file's parent directory in the starting BAR file.
     * @param bar An IBar object to which the new file asset will be added.
     * @return True if new file was added, false if file was already in system and was not re-added.
     * @throws IOException
     * @throws ParseException 
     */
    private boolean addFileAsset(final File file, final IAssetFolder folder, final IBar bar) throws IOException, ParseException {

        // The first asset with a given name in a folder wins. A later file of the same name is
        // skipped, not replaced.
        if (folder.containsAsset(file.getName())) {
            return false;
        }

        final String fileName = file.getName();

        // Manifest files are recognized only directly in "/META-INF" and are not added as assets.
        // "MANIFEST.MF" is matched case-sensitively here, while archive entries are matched
        // case-insensitively.
        if ("/META-INF".equals(folder.getPath())) {
            if (fileName.equals("MANIFEST.MF")) {
                manifest = (new ManifestParser()).parseManifest(file);
            } else if (fileName.toLowerCase().matches("manifest_[a-z]{2}(_[a-z]{2})?\\.bbr")) {
                final LocalizedManifest localizedManifest = (new ManifestParser()).parseLocalizedManifest(file);
                localizedManifest.setName(fileName);
                localizedManifests.add(localizedManifest);
            } else {
                // Get or create the "META-INF" folder
                final IAssetFolder rootFolder = bar.getAssetFolderRoot();
                IAssetFolder metaFolder = rootFolder.getChild("META-INF");
                if (metaFolder == null) {
                    metaFolder = new AssetFolder("META-INF", rootFolder);
                }
                metaFolder.addAsset(new FileAsset(file));
            }
        } else {
            folder.addAsset(new FileAsset(file));
        }

        return true;
    }

    /**
     * Iterates over the contents of a ZIP file and adds each asset it finds to a specified IBar object.
     *
     * @param archiveFile A File object representing the ZIP file to be parsed.
     * @param bar An IBar object to which the contents of the specified file will be added.
     * @throws IOException
     * @throws ParseException 
     */
    private void parseArchiveAssets(final File archiveFile, final IBar bar) throws IOException, ParseException {
        final ZipFile zipfile = new ZipFile(archiveFile);
        final Enumeration<? extends ZipEntry> entries = zipfile.entries();

        // An archive with no entries is closed and rejected, so an empty ZIP never yields an empty
        // IBar.
        if (!entries.hasMoreElements()) {
            zipfile.close();
            throw new ParseException("[ERROR] No archive entries were found in: " + archiveFile);
        }

        ZipEntry archiveEntry;
        ZipAsset newAsset;
        IAssetFolder folder;

        try {
            while (entries.hasMoreElements()) {
                archiveEntry = entries.nextElement();
                newAsset = new ZipAsset(archiveEntry, archiveFile);
                // Folders are created for every entry, including directory entries, so empty
                // directories in the archive still appear as folders.
                folder = addAssetFolder(newAsset.getZipRelativeSourcePath(), bar);

                if (!archiveEntry.isDirectory()) {
                    // See if this looks like a manifest
                    if (archiveEntry.getName().toLowerCase().matches("meta-inf/manifest((_[a-z]{2}(_[a-z]{2})?\\.bbr)|(\\.mf))")) {
                        parseManifest(zipfile, archiveEntry);
                    } else {
                        addArchiveAsset(newAsset, folder, bar);
                    }
                }
            }

            // Manifests are attached after every entry has been seen, so entry order in the archive
            // does not matter.
            addFoundManifests(bar);
        } finally {
            zipfile.close();
        }

    }

    /**
     * Adds a new asset to the specified IBar object.
     *
     * @param asset A ZipAsset object to be added to the objects ZIP file.
     * @param folder An IAssetFolder object where the ZipAsset object will be added.
     * @param bar An IBar object where the ZipAsset object will be added.
     * @return True if new file was added, false if file was already in system and was not re-added.
     */
    private boolean addArchiveAsset(final ZipAsset asset, final IAssetFolder folder, final IBar bar) {

        // see if already exists
        if (folder.containsAsset(asset.getName())) {
            return false;
        }

        folder.addAsset(asset);
        return true;
    }

    /**
     * Parses specified mapping of ZIP entries to Files and adds each asset it finds to a specified IBar object.
     *
     * @param assetMap Mapping of ZIP entries to Files.
     * @param bar An IBar object to which the contents of the ZIP file will be added.
     * @throws IOException
     * @throws ParseException 
     */
    private void parseMappedAssets(final Map<String, File> assetMap, final IBar bar) throws IOException, ParseException {
        for (final Map.Entry<String, File> assetEntry : assetMap.entrySet()) {
            final String pathString = assetEntry.getKey();
            if (pathString == null) {
                throw new ParseException("[ERROR] Null path string for entry " + assetEntry.getKey());
            }

            String folderPath = null;
            String targetFilename = null;

            // The key is split at its last slash: "assets/img/a.png" gives folder "assets/img" and
            // name "a.png". A key with no slash goes to the root folder.
            final int lastSlash = pathString.lastIndexOf("/");
            if (lastSlash != -1) {
                folderPath = pathString.substring(0, lastSlash);
                targetFilename = pathString.substring(lastSlash + 1);
            } else {
                targetFilename = pathString;
            }

            final IAssetFolder folder = addAssetFolder(folderPath, bar);

            final File hostFile = assetEntry.getValue();
            // The asset is added under the host file's name and renamed afterwards. The rename
            // looks the asset up by the host name, so it applies to whichever asset holds that
            // name in the folder.
            addFileAsset(hostFile, folder, bar);

            if (!hostFile.getName().equals(targetFilename)) {
                final IAsset asset = folder.getAsset(hostFile.getName());
                asset.setName(targetFilename);
            }

        }
    }

    /**
     * Searches for and parses the manifest file(s) found during a ZIP file parsing operation.
     *
     * @param zipfile A ZipFile object representing the ZIP file to be parsed.
     * @param archiveEntry ZipEntry to be parsed and added to specified IBar object.
     * @throws IOException
     * @throws ParseException 
     */
    private void parseManifest(final ZipFile zipfile, final ZipEntry archiveEntry) throws IOException, ParseException {

        final ManifestParser manifestParser = new ManifestParser();

        final BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(archiveEntry));

        // grab and parse the manifest file
        String fileName = archiveEntry.getName();
        // Everything up to the first slash is dropped: "META-INF/manifest_en.bbr" becomes
        // "manifest_en.bbr". Entries with no slash are ignored.
        if (fileName.toLowerCase().startsWith("meta-inf")) {
            final int slashIndex = fileName.indexOf('/');
            if (slashIndex != -1) {
                fileName = fileName.substring(slashIndex + 1);

                if (fileName.equalsIgnoreCase("manifest.mf")) {
                    manifest = manifestParser.parseManifest(is);
                } else if (fileName.toLowerCase().matches("manifest_[a-z]{2}(_[a-z]{2})?\\.bbr")) {
                    final LocalizedManifest localizedManifest = manifestParser.parseLocalizedManifest(is);
                    localizedManifest.setName(fileName);
                    localizedManifests.add(localizedManifest);
                }
            }
        }

    }
    
    /**
     * After all BAR content has been parsed, if any manifest file was encoutered, add the manifest to the BAR file.
     *
     * @param bar An IBar object to which the manifest object will be added.
     */
    private void addFoundManifests(IBar bar) {
        // The bar's manifest is replaced only when this builder has parsed one. Otherwise the bar
        // keeps whatever manifest it already had.
        if (manifest != null) {
            bar.setManifest(manifest);
        }
        
        IManifest existingManifest = bar.getManifest();
        if (existingManifest == null) {
            return;
        }
        
        // Don't add duplicate manifest files
        List<LocalizedManifest> existingLocalizedManifests = existingManifest.getLocalizedManifests();
        // Localized manifests are compared by name with those already on the manifest. Repeated
        // calls on the same builder then do not attach the same file twice.
        HashSet<String> existingLocalizedManifestNames = new HashSet<String>();
        for (LocalizedManifest localizedManifest : existingLocalizedManifests) {
            existingLocalizedManifestNames.add(localizedManifest.getName());
        }
        
        for (LocalizedManifest localizedManifest : localizedManifests) {
            if (!existingLocalizedManifestNames.contains(localizedManifest.getName())) {
                existingManifest.addLocalizedManifest(localizedManifest);
            }
        }
    }
    

    /**
     * This maintains a virtual directory structure of sub-folder objects.
     * For a given path such as Folder1/Folder2/Folder3, it will vertically
     * walk through the folder structure and if any of the
     * folders are not present, it will add them and the following
     * folders in the path.
     *
     * This can be used to lay the ground folder work for a given file path.
     * You can also use this on a folder name to ensure that folder and it's parents is present.
     * For example Folder1/Folder2 adds IAssetFolders for Folder1 and Folder2,
     * Also works for a single folder at root level like in another example: Folder1
     *
     * @param path The pathString that we will ensure full pathway is created.
     * @param bar the current bar object we're working on
     */
    private IAssetFolder addAssetFolder(final String path, final IBar bar) {
        // A null or empty path means the root folder.
        IAssetFolder folder = bar.getAssetFolderRoot();

        // handle case where there is no folder path
        // ex: an entry directly at the root such as MANIFEST.MF

        if (path == null || path.isEmpty()) {
            return folder;
        }

        // use string split to remove "/"
        // ex: path =  folder1/folder2
        //Folders:      folder1, folder2

        final String[] pathSegments = path.split("/");

        for (int i = 0; i < pathSegments.length; i++) {
            // Existing folders are reused and only missing ones are created. For "a/b/c" with "a"
            // present, only "b" and "c" are added. The deepest folder is returned.
            final IAssetFolder child = folder.getChild(pathSegments[i]);

            // if not found try to add
            if (child != null) {
                folder = child;
            } else {
                //If null and we haven't run through all the folder, then add them to current folder and continue onwards.
                final IAssetFolder newChild = new AssetFolder(pathSegments[i], folder);
                folder.addChild(newChild);

                //assign current folder to the child folder (as previous parrent).
                folder = newChild;
            }
        }

        return folder;
    }

} // BarBuilder
