/*
 * Checks that ManifestParser and each BarLibrary factory route (string, file, byte stream, reader)
 * give equal manifests and localized manifests, and pins down how continuation lines, CRLF
 * endings, empty values, blank lines and malformed input are parsed. Files are written into a
 * TemporaryFolder, so each test starts with a fresh directory.
 */
package com.garrobex.tools.bar.internal.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrobex.tools.bar.BarLibrary;
import com.garrobex.tools.bar.Fixtures;
import com.garrobex.tools.bar.IManifest;
import com.garrobex.tools.bar.ParseException;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyEntryPointGivesTheSameManifest() throws Exception {
        final Manifest fromString = BarLibrary.createManifest(Fixtures.MANIFEST);
        // Each route below must give a manifest equal to the one parsed from the string.
        final File file = Fixtures.write(folder.newFile("MANIFEST.MF"), Fixtures.MANIFEST);
        assertEquals(fromString, BarLibrary.createManifest(file));
        assertEquals(fromString, BarLibrary.createManifest(new ByteArrayInputStream(Fixtures.MANIFEST.getBytes(StandardCharsets.UTF_8))));
        assertEquals(fromString, BarLibrary.createManifest(new StringReader(Fixtures.MANIFEST)));
        assertEquals(fromString, new ManifestParser().parseManifest(file));

        assertEquals(5, fromString.getSections().size());
        assertEquals("Application", fromString.getSections().get(2).getName());
        // The continuation 'spread\n  over' is joined by dropping the line break and the first
        // leading space, keeping the second, which gives 'spread over'.
        assertEquals("An example spread over two lines", fromString.getAttributeValue("Application-Description"));
        // Written back, the joined value stays on one line, so the output is the fixture with that
        // continuation folded.
        assertEquals(Fixtures.MANIFEST.replace("spread\n  over", "spread over"), fromString.toCompliantString());
    }

    @Test
    public void everyEntryPointGivesTheSameLocalizedManifest() throws Exception {
        // CRLF endings, a non-ASCII value and no trailing blank line after the last section must
        // still give two sections with 'été' intact.
        final String text = "Entry-Point-Localization: Main\r\nEntry-Point-Name: Principal été\r\n\r\nApplication-Name: Exemple\r\n";
        final LocalizedManifest fromString = BarLibrary.createLocalizedManifest(text);
        final File file = Fixtures.write(folder.newFile("MANIFEST_fr.bbr"), text);
        assertEquals(fromString, BarLibrary.createLocalizedManifest(file));
        assertEquals(fromString, BarLibrary.createLocalizedManifest(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        assertEquals(fromString, BarLibrary.createLocalizedManifest(new StringReader(text)));
        assertEquals(fromString, new ManifestParser().parseLocalizedManifest(file));

        assertTrue(fromString.isLocalizedManifest());
        assertEquals(2, fromString.getSections().size());
        assertEquals("Principal été", fromString.getAttributeValue("Entry-Point-Name"));
        assertEquals("Exemple", fromString.getSections().get(1).getAttribute("Application-Name").getValue());
    }

    @Test
    public void emptyValuesAndBlankLinesParse() throws Exception {
        // Leading blank lines and several blank lines between sections add no empty sections, so
        // only two are found.
        final IManifest manifest = BarLibrary.createManifest("\n\nArchive-Created-By:\nArchive-Manifest-Version: \n\n\n\nPackage-Name: a: b\n");
        assertEquals(2, manifest.getSections().size());
        // No text after the colon, with or without a following space, gives an empty string; only
        // the first colon separates name from value, so 'a: b' survives whole.
        assertEquals("", manifest.getAttributeValue("Archive-Created-By"));
        assertEquals("", manifest.getAttributeValue("Archive-Manifest-Version"));
        assertEquals("a: b", manifest.getAttributeValue("Package-Name"));
    }

    @Test
    public void malformedLinesThrowParseException() throws Exception {
        // Malformed cases: a line with no colon, a continuation before any attribute, and a
        // continuation just after a blank line.
        final String[] texts = {
            "Archive-Manifest-Version: 1.6\nnot an attribute\n",
            " continued\nPackage-Name: x\n",
            "Package-Name: x\n\n continued\n" };
        for (final String text : texts) {
            try {
                BarLibrary.createManifest(text);
                fail(text);
            } catch (final ParseException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().startsWith("[ERROR] Line "));
            }
        }
        try {
            BarLibrary.createLocalizedManifest("Entry-Point-Name: x\n\tcontinued\n");
            fail();
        } catch (final ParseException expected) {
            assertTrue(expected.getMessage().contains("Line 2"));
        }
    }
}
