/*
 * Supplies the shared manifest texts, the application rule set and file helpers used by the tests.
 * Tests write the manifests into temporary folders with write, build bars from them, and compare
 * written archives through entries as sorted name-to-text maps.
 */
package com.garrobex.tools.bar;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Manifest texts and file helpers shared by the tests. */
public final class Fixtures {

    /** A valid application manifest for specification 1.6. */
    public static final String MANIFEST = "Archive-Manifest-Version: 1.6\n"
            + "Archive-Created-By: tests\n"
            + "\n"
            + "Package-Name: com.example.app\n"
            + "Package-Version: 1.0.0\n"
            + "Package-Type: application\n"
            + "\n"
            + "Application-Name: Example\n"
            + "Application-Description: An example spread\n"
            + "  over two lines\n"
            + "\n"
            + "Entry-Point-Name: Main\n"
            + "Entry-Point-Type: Qnx/Elf\n"
            + "Entry-Point-Key: main\n"
            + "\n"
            + "Archive-Asset-Name: assets/a.txt\n"
            + "Archive-Asset-SHA-512-Digest: abc123\n"
            + "\n";

    /** A valid French manifest for {@link #MANIFEST}. */
    public static final String MANIFEST_FR = "Entry-Point-Localization: Main\n"
            + "Entry-Point-Name: Principal\n"
            + "\n";

    /**
     * Specification 1.6, application, unsigned; BarLibraryTest asserts that repeated calls give
     * the same instance.
     */
    public static IRuleSet application() {
        return BarLibrary.getRuleSet(Const.VERSION_1_6, PackageType.APPLICATION, SigningType.UNSIGNED);
    }

    public static File write(final File file, final String text) throws IOException {
        // Creates missing parent folders first so callers can name nested paths directly; the file
        // is returned for chaining.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** @return each file entry of a zip with its text. */
    public static TreeMap<String, String> entries(final File zip) throws IOException {
        // A TreeMap sorts by entry name, so two archives compare equal whatever order their
        // entries were written in.
        final TreeMap<String, String> entries = new TreeMap<String, String>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (final Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
                final ZipEntry entry = e.nextElement();
                // Every entry is read as UTF-8 text, so the map also shows any entry a bar should
                // not contain.
                entries.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    public static void assertMessage(final IResultSet result, final String fragment) {
        // Matches against the string form of the whole message list, so a fragment may include the
        // status tag and manifest name as the messages print them.
        assertTrue(fragment + " not in " + result.getMessages(), result.getMessages().toString().contains(fragment));
    }

    private Fixtures() {
    }
}
