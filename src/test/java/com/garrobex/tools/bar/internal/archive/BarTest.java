/*
 * Tests building, validating, writing, reading and copying BARs end to end against real files in a
 * temporary folder. Before each test, a source tree is laid out with a manifest folder, asset
 * folders, a root file and an empty folder, and expected holds the exact name-to-text map that a
 * correct archive must contain. Most tests build a bar from that tree and write it through the
 * write helper, which also insists on an empty message list. They then compare Fixtures.entries of
 * the result with expected, so any extra, missing or altered entry fails.
 */
package com.garrobex.tools.bar.internal.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.Fixtures;
import com.garrobex.tools.bar.IAsset;
import com.garrobex.tools.bar.IAssetFolder;
import com.garrobex.tools.bar.IBar;
import com.garrobex.tools.bar.IResultSet;
import com.garrobex.tools.bar.IRuleSet;
import com.garrobex.tools.bar.internal.asset.StreamAsset;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarTest {

    /**
     * 13 characters repeated 200 times give 2600 highly repetitive characters, enough for deflate
     * to shrink them below a tenth while a stored entry stays at full size.
     */
    private static final String BIG = "compressible ".repeat(200);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final IRuleSet ruleSet = Fixtures.application();
    private File in;
    private TreeMap<String, String> expected;

    @Before
    public void makeFolders() throws Exception {
        in = folder.newFolder("in");
        Fixtures.write(new File(in, "META-INF/MANIFEST.MF"), Fixtures.MANIFEST);
        Fixtures.write(new File(in, "META-INF/MANIFEST_fr.bbr"), Fixtures.MANIFEST_FR);
        Fixtures.write(new File(in, "assets/a.txt"), BIG);
        Fixtures.write(new File(in, "assets/img/b.png"), "png");
        Fixtures.write(new File(in, "docs/readme.txt"), "read me");
        Fixtures.write(new File(in, "root.txt"), "root");
        // An empty folder, used to show that folders without files add no archive entry.
        new File(in, "empty").mkdirs();

        expected = new TreeMap<String, String>();
        // The written manifest drops the line break and the one leading space that marks the
        // continuation of Application-Description, so the expected text differs from the source
        // file.
        expected.put("META-INF/MANIFEST.MF", Fixtures.MANIFEST.replace("spread\n  over", "spread over"));
        expected.put("META-INF/MANIFEST_fr.bbr", Fixtures.MANIFEST_FR);
        expected.put("assets/a.txt", BIG);
        expected.put("assets/img/b.png", "png");
        expected.put("docs/readme.txt", "read me");
        expected.put("root.txt", "root");
    }

    private IBar buildFromFolders() throws Exception {
        // The bar's manifest comes from META-INF; assets and docs keep their own names as the top
        // folder of their entries, as expected shows, while root.txt sits at the bar's root.
        final IBar bar = BarLibrary.createBarFromDirectory(new File(in, "META-INF"));
        BarLibrary.addDirectoryContentsToBar(new File(in, "assets"), bar);
        BarLibrary.addDirectoryContentsToBar(new File(in, "docs"), bar);
        BarLibrary.addFileToBar(new File(in, "root.txt"), bar);
        return bar;
    }

    private File write(final IBar bar, final String name, final boolean useCompression) {
        final File barFile = new File(folder.getRoot(), name);
        // Overwrite is off, so every file name used with this helper must be new within the test.
        final IResultSet result = bar.writeBarFile(barFile, false, useCompression, ruleSet);
        assertEquals("[]", result.getMessages().toString());
        return barFile;
    }

    @Test
    public void buildFromFoldersValidateWriteAndReadBack() throws Exception {
        final IBar bar = buildFromFolders();
        // The empty folder joins the bar's folder list but, as the read-back list below shows,
        // leaves nothing in the archive.
        BarLibrary.addDirectoryContentsToBar(new File(in, "empty"), bar);
        assertNull(bar.getName());
        assertTrue(bar.validate(ruleSet).isValid());
        assertEquals("MANIFEST_fr.bbr", bar.getManifest().getLocalizedManifests().get(0).getName());
        assertEquals(Arrays.asList("", "/META-INF", "/assets", "/docs", "/empty", "/assets/img"), paths(bar));

        final File compressed = write(bar, "compressed.bar", true);
        final File stored = write(bar, "stored.bar", false);
        assertEquals(expected, Fixtures.entries(compressed));
        assertEquals(expected, Fixtures.entries(stored));
        // The 2600 characters must compress to under 260 bytes, while the stored entry's
        // compressed size is at least the full 2600.
        assertTrue(compressedSize(compressed, "assets/a.txt") < BIG.length() / 10);
        assertTrue(compressedSize(stored, "assets/a.txt") >= BIG.length());

        final IBar read = BarLibrary.createBarFromArchive(compressed);
        // A bar read from a file takes the file's name, whereas one built from folders has none.
        assertEquals("compressed.bar", read.getName());
        assertEquals(bar.getManifest(), read.getManifest());
        assertEquals(Arrays.asList("", "/META-INF", "/assets", "/docs", "/assets/img"), paths(read));
        assertEquals(names(bar.getAssets()), names(read.getAssets()));
        // toString prints each folder path followed by its asset names, indented three spaces.
        assertTrue(read.toString().contains("/assets/img\n   b.png\n"));
    }

    @Test
    public void readBarWithRootAndNestedFilesWritesItAgain() throws Exception {
        final File first = write(buildFromFolders(), "first.bar", true);
        final IBar read = BarLibrary.createBarFromArchive(first);
        assertNotNull(read.getAssetFolderRoot().getAsset("root.txt"));

        final File second = write(read, "second.bar", false);
        assertEquals(expected, Fixtures.entries(second));
        // Reading and rewriting twice more, with and without compression, must give the same
        // entries each time.
        assertEquals(expected, Fixtures.entries(write(BarLibrary.createBarFromArchive(second), "third.bar", true)));

        final IBar added = BarLibrary.createEmptyBar();
        // Adding an archive's contents to an empty bar must match reading the archive directly.
        BarLibrary.addArchiveContentsToBar(second, added);
        assertEquals(read.getManifest(), added.getManifest());
        assertEquals(names(read.getAssets()), names(added.getAssets()));
    }

    @Test
    public void archiveWithMappedAssetsPlacesEachUnderItsKey() throws Exception {
        final File manifestBar = write(BarLibrary.createBarFromDirectory(new File(in, "META-INF")), "manifest.bar", true);
        final File host = Fixtures.write(new File(folder.getRoot(), "host.txt"), "hosted");
        final Map<String, File> map = new TreeMap<String, File>();
        // Map keys are paths inside the bar and the files are their sources; the folders named in
        // a key, such as assets/x, exist afterwards, as the checks below show.
        map.put("assets/x/renamed.txt", host);
        map.put("top.txt", new File(in, "root.txt"));

        final IBar bar = BarLibrary.createBarFromArchive(manifestBar, map);
        assertEquals(Fixtures.MANIFEST_FR, bar.getManifest().getLocalizedManifests().get(0).toCompliantString());
        // getChild with a path array walks every element but the last, which names the asset, so
        // this returns the folder /assets/x.
        final IAssetFolder x = bar.getAssetFolderRoot().getChild(new String[] { "assets", "x", "renamed.txt" });
        assertEquals("/assets/x", x.getPath());
        assertNotNull(x.getAsset("renamed.txt"));
        assertNotNull(bar.getAssetFolderRoot().getAsset("top.txt"));

        final TreeMap<String, String> entries = Fixtures.entries(write(bar, "mapped.bar", true));
        assertEquals("hosted", entries.get("assets/x/renamed.txt"));
        assertEquals("root", entries.get("top.txt"));
    }

    @Test
    public void writeRefusesOverwriteAndInvalidBars() throws Exception {
        final IBar bar = buildFromFolders();
        final File barFile = write(bar, "out.bar", true);
        // The bytes before the refused write, compared again below to show that a refused write
        // leaves the file untouched.
        final byte[] before = Files.readAllBytes(barFile.toPath());

        bar.getManifest().getSection("Package").addAttribute(BarLibrary.createManifestAttribute("Package-Author", "changed"));
        // The bar is valid, so the only reason this write fails is the existing file with
        // overwrite off.
        final IResultSet refused = bar.writeBarFile(barFile, false, true, ruleSet);
        assertFalse(refused.isValid());
        Fixtures.assertMessage(refused, "Cannot overwrite existing BAR file");
        assertArrayEquals(before, Files.readAllBytes(barFile.toPath()));
        assertTrue(bar.writeBarFile(barFile, true, true, ruleSet).isValid());
        assertTrue(Fixtures.entries(barFile).get("META-INF/MANIFEST.MF").contains("Package-Author: changed"));

        bar.getManifest().setAttributeValue("Package-Version", "one");
        final File invalid = new File(folder.getRoot(), "invalid.bar");
        // Package-Version 'one' fails validation, so nothing is written even with overwrite on.
        final IResultSet result = bar.writeBarFile(invalid, true, true, ruleSet);
        Fixtures.assertMessage(result, "[ERROR] MANIFEST.MF: Attribute 'Package-Version' value 'one' is invalid.");
        assertFalse(invalid.exists());

        final IBar named = buildFromFolders();
        named.setName("my app.bar");
        Fixtures.assertMessage(named.validate(ruleSet), "[ERROR] BAR name 'my app.bar' is invalid.");
        Fixtures.assertMessage(BarLibrary.createEmptyBar().validate(ruleSet), "[ERROR] Bar does not contain a manifest.");

        final IBar unreadable = buildFromFolders();
        // Deleting a source file after the bar is built makes writing fail, and no file may be
        // left at the target.
        assertTrue(new File(in, "root.txt").delete());
        final File partial = new File(folder.getRoot(), "partial.bar");
        final IResultSet failed = unreadable.writeBarFile(partial, false, true, ruleSet);
        assertFalse(failed.isValid());
        Fixtures.assertMessage(failed, "[ERROR] Error writing BAR file");
        assertFalse(partial.exists());
    }

    @Test
    public void manifestEntriesAreNotWrittenTwice() throws Exception {
        final IBar bar = buildFromFolders();
        final IAssetFolder metaInf = bar.getAssetFolderRoot().getChild("META-INF");
        // Manifest files added as assets must not produce a second MANIFEST.MF or an entry for
        // MANIFEST_de.bbr, yet a non-manifest file such as AUTHOR.EC is written to META-INF.
        metaInf.addAsset(BarLibrary.createFileAsset(new File(in, "META-INF/MANIFEST.MF")));
        metaInf.addAsset(BarLibrary.createFileAsset(Fixtures.write(new File(in, "other/MANIFEST_de.bbr"), "x")));
        metaInf.addAsset(BarLibrary.createFileAsset(Fixtures.write(new File(in, "other/AUTHOR.EC"), "author")));
        expected.put("META-INF/AUTHOR.EC", "author");
        assertEquals(expected, Fixtures.entries(write(bar, "out.bar", true)));
    }

    @Test
    public void localizedManifestsAloneJoinTheBarsManifest() throws Exception {
        final IBar bar = BarLibrary.createBarFromDirectory(new File(in, "META-INF"));
        final File german = Fixtures.write(new File(in, "german/MANIFEST_de.bbr"), Fixtures.MANIFEST_FR.replace("Principal", "Haupt"));
        // A directory holding only a localized manifest adds it to the bar's manifest after the
        // French one, without replacing the main manifest.
        BarLibrary.addMetaDirectoryContentsToBar(german.getParentFile(), bar);
        assertEquals(Arrays.asList("MANIFEST_fr.bbr", "MANIFEST_de.bbr"), names(bar.getManifest().getLocalizedManifests()));

        final File germanBar = new File(folder.getRoot(), "german.bar");
        // An archive whose only entry is a localized manifest, used to show that adding archive
        // contents joins it in the same way.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(germanBar))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST_de.bbr"));
            zip.write(Files.readAllBytes(german.toPath()));
        }
        final IBar fromArchive = BarLibrary.createBarFromDirectory(new File(in, "META-INF"));
        BarLibrary.addArchiveContentsToBar(germanBar, fromArchive);
        assertEquals(Arrays.asList("MANIFEST_fr.bbr", "MANIFEST_de.bbr"), names(fromArchive.getManifest().getLocalizedManifests()));
        assertTrue(fromArchive.validate(ruleSet).isValid());
    }

    @Test
    public void copyWritesTheSameEntries() throws Exception {
        final IBar bar = buildFromFolders();
        // A copy must equal the original in its manifest and must write the same entries.
        final IBar copy = BarLibrary.createBarFromBar(bar);
        assertEquals(bar.getManifest(), copy.getManifest());
        assertEquals(expected, Fixtures.entries(write(copy, "copy.bar", true)));

        final IBar read = BarLibrary.createBarFromArchive(write(bar, "read.bar", true));
        // Copying a bar whose assets come from a zip must also write the same entries.
        assertEquals(expected, Fixtures.entries(write(BarLibrary.createBarFromBar(read), "readcopy.bar", false)));

        final StreamAsset stream = BarLibrary.createStreamAsset(new ByteArrayInputStream("streamed".getBytes(StandardCharsets.UTF_8)));
        stream.setName("s.txt");
        stream.setMimeType("text/plain");
        bar.getAssetFolderRoot().getChild("docs").addAsset(stream);
        // The copy of a stream asset keeps its mime type, and both the copy and then the original
        // write the streamed bytes.
        final IBar streamCopy = BarLibrary.createBarFromBar(bar);
        final IAsset copied = streamCopy.getAssetFolderRoot().getChild("docs").getAsset("s.txt");
        assertEquals("text/plain", copied.getMimeType());
        expected.put("docs/s.txt", "streamed");
        assertEquals(expected, Fixtures.entries(write(streamCopy, "streamcopy.bar", true)));
        assertEquals(expected, Fixtures.entries(write(bar, "stream.bar", true)));
    }

    @Test
    public void assetTree() throws Exception {
        final IBar bar = BarLibrary.createEmptyBar();
        final IAssetFolder root = bar.getAssetFolderRoot();
        final IAssetFolder images = BarLibrary.createAssetFolder("images", root);
        final IAssetFolder skins = BarLibrary.createAssetFolder("skins", images);
        assertTrue(root.addChild(images));
        // Adding a second child with an existing name is refused and reported by false.
        assertFalse(root.addChild(BarLibrary.createAssetFolder("images", root)));
        images.addChild(skins);
        root.addChild(BarLibrary.createAssetFolder("sounds", root));
        assertEquals("/images/skins", skins.getPath());
        // The last path element names an asset and is not looked up, so an x.png that does not
        // exist still gives the skins folder, while a missing folder on the way gives null.
        assertSame(skins, root.getChild(new String[] { "images", "skins", "x.png" }));
        assertNull(root.getChild(new String[] { "nowhere", "x.png" }));

        final File file = Fixtures.write(new File(in, "x.png"), "x");
        skins.addAsset(BarLibrary.createFileAsset(file));
        // The stream asset is named through the root's asset list before it is used.
        root.addAsset(BarLibrary.createStreamAsset(new ByteArrayInputStream(new byte[0])));
        root.getAssets().get(0).setName("s.bin");
        try (ZipFile zip = new ZipFile(write(buildFromFolders(), "zip.bar", true))) {
            final ZipEntry entry = zip.getEntry("assets/img/b.png");
            // The zip asset takes its name from the last path segment of the entry and records the
            // rest as its zip path.
            final IAsset zipAsset = BarLibrary.createZipAsset(entry, new File(zip.getName()));
            assertEquals("b.png", zipAsset.getName());
            assertTrue(zipAsset.toString().contains("Zip path:     assets/img"));
            images.addAsset(zipAsset);
        }

        assertEquals(Arrays.asList("", "/images", "/sounds", "/images/skins"), paths(bar));
        // Assets are listed folder by folder in the same order as the folder list: root, then
        // /images, then /images/skins.
        assertEquals(Arrays.asList("s.bin", "b.png", "x.png"), names(bar.getAssets()));
        assertTrue(skins.containsAsset("x.png"));
        assertTrue(bar.toString().contains("/images/skins\n   x.png\n"));
        assertTrue(images.toString().contains("Children: 1"));

        assertEquals("x.png", skins.removeAsset("x.png").getName());
        assertFalse(skins.hasAssets());
        assertTrue(root.getChild("sounds").removeFromParent());
        assertNull(root.getChild("sounds"));
        assertSame(images, root.removeChild("images"));
        // images was already removed and sounds left its parent, so nothing remains to remove.
        assertEquals(Collections.emptyList(), root.removeChildren());
        assertEquals(Arrays.asList(""), paths(bar));
    }

    private static List<String> paths(final IBar bar) {
        final List<String> paths = new ArrayList<String>();
        for (final IAssetFolder assetFolder : bar.getAssetFolders()) {
            paths.add(assetFolder.getPath());
        }
        return paths;
    }

    /**
     * Accepts assets or manifests and takes the name of each.
     */
    private static List<String> names(final List<?> objects) {
        final List<String> names = new ArrayList<String>();
        for (final Object object : objects) {
            names.add(object instanceof IAsset ? ((IAsset) object).getName() : ((com.garrobex.tools.bar.IManifest) object).getName());
        }
        return names;
    }

    private static long compressedSize(final File zip, final String name) throws Exception {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The size stored in the archive for the entry, after compression if any.
            return zipFile.getEntry(name).getCompressedSize();
        }
    }
}
