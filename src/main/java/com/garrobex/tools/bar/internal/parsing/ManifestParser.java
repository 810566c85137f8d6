package com.garrobex.tools.bar.internal.parsing;

import com.garrobex.tools.bar.ParseException;
import com.garrobex.tools.bar.internal.manifest.Attribute;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;
import com.garrobex.tools.bar.internal.manifest.Section;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses manifest text: sections separated by an empty line, each a list of {@code Name: value}
 * lines. A line that begins with one space continues the value of the attribute before it. Lines
 * end in LF or CRLF; streams and files are read as UTF-8.
 */
public class ManifestParser {

    /** An attribute line: the name, a colon, then a space and the value, which may be empty. */
    private static final Pattern ATTRIBUTE_LINE = Pattern.compile("([A-Za-z0-9][A-Za-z0-9_-]*):(?: (.*))?");

    /**
     * Parses a manifest from its text.
     *
     * @param manifestString the manifest text
     * @return the manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the text cannot be read
     */
    public Manifest parseManifest(final String manifestString) throws ParseException, IOException {
        return parseManifest(new StringReader(manifestString));
    }

    /**
     * Parses a manifest from a file.
     *
     * @param manifestFile the file
     * @return the manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the file cannot be read
     */
    public Manifest parseManifest(final File manifestFile) throws ParseException, IOException {
        try (InputStream is = new FileInputStream(manifestFile)) {
            return parseManifest(is);
        }
    }

    /**
     * Parses a manifest from a stream.
     *
     * @param manifestStream the stream, read as UTF-8
     * @return the manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the stream cannot be read
     */
    public Manifest parseManifest(final InputStream manifestStream) throws ParseException, IOException {
        return parseManifest(new InputStreamReader(manifestStream, StandardCharsets.UTF_8));
    }

    /**
     * Parses a manifest from a reader.
     *
     * @param manifestReader the reader
     * @return the manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the reader fails
     */
    public Manifest parseManifest(final Reader manifestReader) throws ParseException, IOException {
        return parse(manifestReader, new Manifest());
    }

    /**
     * Parses a localized manifest from its text.
     *
     * @param manifestString the manifest text
     * @return the localized manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the text cannot be read
     */
    public LocalizedManifest parseLocalizedManifest(final String manifestString) throws ParseException, IOException {
        return parseLocalizedManifest(new StringReader(manifestString));
    }

    /**
     * Parses a localized manifest from a file.
     *
     * @param manifestFile the file
     * @return the localized manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the file cannot be read
     */
    public LocalizedManifest parseLocalizedManifest(final File manifestFile) throws ParseException, IOException {
        try (InputStream is = new FileInputStream(manifestFile)) {
            return parseLocalizedManifest(is);
        }
    }

    /**
     * Parses a localized manifest from a stream.
     *
     * @param manifestStream the stream, read as UTF-8
     * @return the localized manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the stream cannot be read
     */
    public LocalizedManifest parseLocalizedManifest(final InputStream manifestStream) throws ParseException, IOException {
        return parseLocalizedManifest(new InputStreamReader(manifestStream, StandardCharsets.UTF_8));
    }

    /**
     * Parses a localized manifest from a reader.
     *
     * @param manifestReader the reader
     * @return the localized manifest
     * @throws ParseException if a line is malformed
     * @throws IOException if the reader fails
     */
    public LocalizedManifest parseLocalizedManifest(final Reader manifestReader) throws ParseException, IOException {
        return parse(manifestReader, new LocalizedManifest());
    }

    private static <T extends Manifest> T parse(final Reader reader, final T manifest) throws ParseException, IOException {
        final BufferedReader in = new BufferedReader(reader);
        Section section = null;
        String name = null;
        StringBuilder value = null;
        boolean continued = false;
        int lineNumber = 0;
        String line;
        while ((line = in.readLine()) != null) {
            lineNumber++;
            if (line.startsWith(" ")) {
                if (name == null) {
                    throw new ParseException("[ERROR] Line " + lineNumber + " continues no attribute: '" + line + "'.");
                }
                value.append(line.substring(1));
                continued = true;
                continue;
            }
            if (name != null) {
                section.addAttribute(new Attribute(name, value.toString(), continued));
                name = null;
            }
            if (line.isEmpty()) {
                section = null;
                continue;
            }
            final Matcher matcher = ATTRIBUTE_LINE.matcher(line);
            if (!matcher.matches()) {
                throw new ParseException("[ERROR] Line " + lineNumber + " is not a 'Name: value' attribute: '" + line + "'.");
            }
            if (section == null) {
                section = new Section();
                manifest.addSection(section);
            }
            name = matcher.group(1);
            value = new StringBuilder(matcher.group(2) == null ? "" : matcher.group(2));
            continued = false;
        }
        if (name != null) {
            section.addAttribute(new Attribute(name, value.toString(), continued));
        }
        return manifest;
    }
}
