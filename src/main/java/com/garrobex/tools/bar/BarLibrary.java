package com.garrobex.tools.bar;

import com.garrobex.tools.bar.internal.archive.Bar;
import com.garrobex.tools.bar.internal.asset.AssetFolder;
import com.garrobex.tools.bar.internal.asset.FileAsset;
import com.garrobex.tools.bar.internal.asset.StreamAsset;
import com.garrobex.tools.bar.internal.asset.ZipAsset;
import com.garrobex.tools.bar.internal.manifest.Attribute;
import com.garrobex.tools.bar.internal.manifest.LocalizedManifest;
import com.garrobex.tools.bar.internal.manifest.Manifest;
import com.garrobex.tools.bar.internal.manifest.Section;
import com.garrobex.tools.bar.internal.parsing.BarBuilder;
import com.garrobex.tools.bar.internal.parsing.ManifestParser;
import com.garrobex.tools.bar.internal.util.Log;
import com.garrobex.tools.bar.internal.util.SpecificationDependent;
import com.garrobex.tools.bar.internal.validation.RuleSet;
import com.garrobex.tools.bar.internal.validation.RuleSetParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;

/**
 * The {@link BarLibrary} class provides static methods for parsing, manipulating and generating BlackBerry Archive (BAR) objects. Manifest templates may
 * also be generated.
 */
public final class BarLibrary {

	/**
	 * Prints the name and version to the console.
	 * 
	 * @param args
	 *            These arguments are ignored.
	 */
	public static void main(final String[] args) {
		// getVersion() may return null, in which case the banner prints the text "null" as the
		// version.
		System.out.println("BAR Library is a libary for manipulating BlackBerry Archive (BAR) contents.\nVersion: " + getVersion() + "\n");
	}

	/** @return The name of the library. */
	public static String getName() {
		return "BAR Library";
	}

	/** @return The version of the library or {@code null} if an error occurs while attempting to read the version from the application.properties file. */
	public static String getVersion() {
		// Never throws: any failure is logged and null is returned. A missing resource makes
		// getResourceAsStream return null, prop.load then throws and the catch handles it. A
		// properties file without an application.version key also yields null.
		String versionString = null;
		InputStream is = null;
		try {
			is = BarLibrary.class.getResourceAsStream("application.properties");
			final Properties prop = new Properties();
			prop.load(is);
			versionString = prop.getProperty("application.version");
		} catch (final Exception e) {
			Log.error("[ERROR] Failed to read from application.properties file.");
		} finally {
			// A failure while closing is ignored, and a version already read is still returned.
			if (is != null) {
				try {
					is.close();
				} catch (final IOException ioe) {}
				is = null;
			}
		}

		return versionString;
	}

	/** @return The highest specification version supported, taken from the first three characters of the library version. */
	@SpecificationDependent
	public static IVersion getMaximumSpecVersionSupported() {
		// This needs a version string of at least three characters, so "1.6.2" gives "1.6". A null
		// version or a shorter string throws here instead of returning.
		return new Version(getVersion().substring(0, 3));
	}

	/**
	 * Convenience method to check if a specification version is supported by this version of the library.
	 * 
	 * @param specificationVersion
	 *               The specification version to check for support.
	 * @return {@code true} if the specified specification version is supported by this version of the library, {@code false} otherwise.
	 * @see RuleSetParser#isSpecVersionSupported(IVersion)
	 */
	public static boolean isSpecVersionSupported(final IVersion specificationVersion) throws IllegalArgumentException {
		return RuleSetParser.isSpecVersionSupported(specificationVersion);
	}

	/**
	 * Convenience method for retrieving a {@link RuleSet}. Each {@link RuleSet} is created once per specification version, package type and signing type
	 * and cached for later calls.
	 * 
	 * @param specificationVersion
	 *            The specification version of the {@link RuleSet} to retrieve.
	 * @param packageType
	 *            The package type of the {@link RuleSet} to retrieve.
	 * @param signingType
	 *            The signing type of the {@link RuleSet} to retrieve.
	 * @return The {@link RuleSet} object. Never {@code null}.
	 * @throws IllegalArgumentException
	 *             If any argument is {@code null} or the specification version is not supported.
	 */
	public static IRuleSet getRuleSet(final IVersion specificationVersion, final PackageType packageType, final SigningType signingType)
			throws IllegalArgumentException {
		// These null checks must come before the cache key is built, because the key calls
		// toString on the package type and the signing type.
		if (specificationVersion == null) {
			throw new IllegalArgumentException("[ERROR] Specification version cannot be null.");
		}
		if (packageType == null) {
			throw new IllegalArgumentException("[ERROR] Package type cannot be null.");
		}
		if (signingType == null) {
			throw new IllegalArgumentException("[ERROR] Signing type cannot be null.");
		}
		// This runs before the cache is touched, so an unsupported version is never stored in
		// ruleSets.
		if (!isSpecVersionSupported(specificationVersion)) {
			throw new IllegalArgumentException("[ERROR] Archive-Manifest-Version " + specificationVersion + " is not supported by version " + getVersion()
					+ " of " + getName() + ".");
		}

		RuleSet ruleSet = null;
		// The HashMap is not thread-safe, so every read and write of ruleSets happens inside this
		// block. Concurrent callers asking for the same key therefore share one RuleSet instance.
		synchronized (ruleSets) {
			// The key joins the three string forms with no separator. PackageType contributes
			// lowercase names such as "application" or "debug-token".
			final String key = specificationVersion + packageType.toString() + signingType.toString();
			ruleSet = ruleSets.get(key);
			if (ruleSet == null) {
				ruleSet = new RuleSet(specificationVersion, packageType, signingType);
				ruleSets.put(key, ruleSet);
			}
		}
		// Callers with equal arguments receive the same cached object, not a copy.
		return ruleSet;
	}

	/**
	 * Convenience method to create an empty {@link Bar} object.
	 * 
	 * @return An empty {@link Bar} object.
	 */
	public static IBar createEmptyBar() {
		return new Bar();
	}

	/**
	 * Convenience method to create an empty {@link Manifest} object.
	 * 
	 * @return An empty {@link Manifest} object.
	 */
	public static IManifest createEmptyManifest() {
		return new Manifest();
	}

	/**
	 * Convenience method to create an empty {@link LocalizedManifest} object.
	 * 
	 * @return An empty {@link LocalizedManifest} object.
	 */
	public static IManifest createEmptyLocalizedManifest() {
		return new LocalizedManifest();
	}

	/**
	 * Convenience method to create an empty {@link ISection} object.
	 * 
	 * @return An empty {@link ISection} object.
	 */
	public static ISection createEmptyManifestSection() {
		return new Section();
	}

	/**
	 * Convenience method to create an {@link IAttribute} object from the specified {@code nameString} and {@code valueString}.
	 * 
	 * @param nameString
	 *               The name of the attribute.
	 * @param valueString
	 *               The value of the attribute.
	 * @return A new {@link IAttribute} object.
	 * @see IAttribute
	 */
	public static IAttribute createManifestAttribute(final String nameString, final String valueString) throws IllegalArgumentException {
		return new Attribute(nameString, valueString);
	}

	/**
	 * Convenience method to create a {@link Bar} from the specified {@code inputDirectory}.
	 * 
	 * @param inputDirectory
	 *               The directory containing the contents for the {@link Bar}.
	 * @return The {@link Bar} constructed from the specified directory.
	 * @see BarBuilder#parseDirectory(File)
	 */
	public static IBar createBarFromDirectory(final File inputDirectory) throws IllegalArgumentException, IOException, ParseException {
		// A fresh BarBuilder is made on each call, so no builder state carries over between calls.
		// The same holds for every convenience method below.
		final BarBuilder builder = new BarBuilder();
		return builder.parseDirectory(inputDirectory);
	}

	/**
	 * Convenience method to create a {@link Bar} from an existing {@code sourceBar}.
	 * 
	 * @param sourceBar
	 *               The {@link Bar} to copy into a newly created {@link Bar}.
	 * @return The {@link Bar} constructed from the specified source BAR.
	 * @see Bar#Bar(IBar)
	 */
	public static IBar createBarFromBar(final IBar sourceBar) {
		return new Bar(sourceBar);
	}

	/**
	 * Convenience method for adding the contents of an {@code inputDirectory} to an existing {@code targetBar}.
	 * 
	 * @param inputDirectory
	 *               The directory containing the contents to add to an existing {@link Bar}.
	 * @param targetBar
	 *               The {@link Bar} to add the contents of {@code inputDirectory} to.
	 * @see BarBuilder#addDirectory(File, IBar)
	 */
	public static void addDirectoryContentsToBar(final File inputDirectory, final IBar targetBar) throws IllegalArgumentException, IOException,
			ParseException {
		final BarBuilder builder = new BarBuilder();
		builder.addDirectory(inputDirectory, targetBar);
	}

	/**
	 * Convenience method for adding the contents of a meta directory to an existing {@code targetBar}.
	 * 
	 * @param metaDirectory
	 *               The meta directory whose contents are added.
	 * @param targetBar
	 *               The {@link Bar} to add the contents of {@code metaDirectory} to.
	 * @see BarBuilder#addMetaDirectory(File, IBar)
	 */
	public static void addMetaDirectoryContentsToBar(final File metaDirectory, final IBar targetBar) throws IllegalArgumentException, IOException,
			ParseException {
		final BarBuilder builder = new BarBuilder();
		builder.addMetaDirectory(metaDirectory, targetBar);
	}

	/**
	 * Convenience method for adding an {@code inputFile} to an existing {@code targetBar}.
	 * 
	 * @param inputFile
	 *               The file to add.
	 * @param targetBar
	 *               The {@link Bar} to add {@code inputFile} to.
	 * @see BarBuilder#addFile(File, IBar)
	 */
	public static void addFileToBar(final File inputFile, final IBar targetBar) throws IllegalArgumentException, IOException, ParseException {
		final BarBuilder builder = new BarBuilder();
		builder.addFile(inputFile, targetBar);
	}

	/**
	 * Convenience method to create a {@link Bar} from the specified archive {@code inputFile}.
	 * 
	 * @param inputFile
	 *               The archive file (.bar) to parse.
	 * @return The {@link Bar} constructed from the specified archive (BAR) file.
	 * @see BarBuilder#parseArchive(File)
	 */
	public static IBar createBarFromArchive(final File inputFile) throws IllegalArgumentException, IOException, ParseException {
		final BarBuilder builder = new BarBuilder();
		return builder.parseArchive(inputFile);
	}

	/**
	 * Convenience method to create a {@link Bar} from the specified {@code manifestBarFile} and map of {@code assetFiles}.
	 * 
	 * @param manifestBarFile
	 *               The .bar file containing the manifest.
	 * @param assetFiles
	 *               The map of asset files to parse, keyed by asset path.
	 * @return The {@link Bar} constructed from the specified files.
	 * @see BarBuilder#parseArchive(File,Map)
	 */
	public static IBar createBarFromArchive(final File manifestBarFile, final Map<String, File> assetFiles) throws IllegalArgumentException, IOException,
			ParseException {
		final BarBuilder builder = new BarBuilder();
		return builder.parseArchive(manifestBarFile, assetFiles);
	}

	/**
	 * Convenience method for adding the contents of an {@code archiveFile} to an existing {@code targetBar}.
	 * 
	 * @param archiveFile
	 *               The archive containing the contents to add to an existing {@link Bar}.
	 * @param targetBar
	 *               The {@link Bar} to add the contents of {@code archiveFile} to.
	 * @see BarBuilder#addArchive(File, IBar)
	 */
	public static void addArchiveContentsToBar(final File archiveFile, final IBar targetBar) throws IllegalArgumentException, IOException, ParseException {
		final BarBuilder builder = new BarBuilder();
		builder.addArchive(archiveFile, targetBar);
	}

	/**
	 * Convenience method for parsing a {@link Manifest} from the specified {@code manifestContentsString}.
	 * 
	 * @param manifestContentsString
	 *               The manifest file contents to parse.
	 * @return The parsed {@link Manifest} object.
	 * @see ManifestParser#parseManifest(String)
	 */
	public static Manifest createManifest(final String manifestContentsString) throws IllegalArgumentException, ParseException, IOException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseManifest(manifestContentsString);
	}

	/**
	 * Convenience method for parsing a {@link Manifest} from the specified {@code manifestFile}.
	 * 
	 * @param manifestFile
	 *               The input file containing the manifest contents to parse.
	 * @return The manifest object parsed from the specified input {@code manifestFile}.
	 * @throws FileNotFoundException
	 *                If the specified {@code manifestFile} cannot be opened.
	 * @see #createManifest(InputStream)
	 */
	public static Manifest createManifest(final File manifestFile) throws FileNotFoundException, IllegalArgumentException, IOException, ParseException,
			UnsupportedEncodingException {
		final ManifestParser parser = new ManifestParser();
		// The FileInputStream is opened here and this method does not close it.
		// FileNotFoundException comes from this constructor before any parsing starts.
		return parser.parseManifest(new FileInputStream(manifestFile));
	}

	/**
	 * Convenience method for parsing a {@link Manifest} from the specified {@code manifestInputStream}.
	 * 
	 * @param manifestInputStream
	 *               The input stream containing the manifest contents to parse.
	 * @return The parsed {@link Manifest} object.
	 * @see #createManifest(Reader)
	 */
	public static Manifest createManifest(final InputStream manifestInputStream) throws IllegalArgumentException, ParseException, IOException,
			UnsupportedEncodingException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseManifest(manifestInputStream);
	}

	/**
	 * Convenience method for parsing a {@link Manifest} from the specified {@code manifestReader}.
	 * 
	 * @param manifestReader
	 *               The input reader containing the manifest contents to parse.
	 * @return The parsed {@link Manifest} object.
	 * @see #createManifest(String)
	 */
	public static Manifest createManifest(final Reader manifestReader) throws IllegalArgumentException, ParseException, IOException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseManifest(manifestReader);
	}

	/**
	 * Convenience method for parsing a {@link LocalizedManifest} from the specified {@code localizedManifestContentsString}.
	 * 
	 * @param localizedManifestContentsString
	 *               The string containing the manifest contents to parse.
	 * @return The parsed {@link LocalizedManifest} object.
	 * @see #createLocalizedManifest(File)
	 */
	public static LocalizedManifest createLocalizedManifest(final String localizedManifestContentsString) throws IllegalArgumentException, ParseException,
			IOException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseLocalizedManifest(localizedManifestContentsString);
	}

	/**
	 * Convenience method for parsing a {@link LocalizedManifest} from the specified {@code localizedManifestFile}.
	 * 
	 * @param localizedManifestFile
	 *             The file containing the manifest contents to parse.
	 * @return The parsed {@link LocalizedManifest} object.
	 * @throws FileNotFoundException
	 *                If the {@code localizedManifestFile} cannot be opened.
	 * @see #createLocalizedManifest(InputStream)
	 */
	public static LocalizedManifest createLocalizedManifest(final File localizedManifestFile) throws FileNotFoundException, IllegalArgumentException, IOException,
			ParseException {
		final ManifestParser parser = new ManifestParser();
		// The stream is opened here and is not closed by this method. A file that cannot be opened
		// fails before parsing.
		return parser.parseLocalizedManifest(new FileInputStream(localizedManifestFile));
	}

	/**
	 * Convenience method for parsing a {@link LocalizedManifest} from the specified {@code localizedManifestInputStream}.
	 * 
	 * @param localizedManifestInputStream
	 *              The input stream containing the manifest contents to parse.
	 * @return The parsed {@link LocalizedManifest} object.
	 * @see #createLocalizedManifest(Reader)
	 */
	public static LocalizedManifest createLocalizedManifest(final InputStream localizedManifestInputStream) throws IllegalArgumentException, ParseException,
			IOException, UnsupportedEncodingException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseLocalizedManifest(localizedManifestInputStream);
	}

	/**
	 * Convenience method for parsing a {@link LocalizedManifest} from the specified {@code localizedManifestReader}.
	 * 
	 * @param localizedManifestReader
	 *               The input reader containing the manifest contents to parse.
	 * @return The parsed {@link LocalizedManifest} object.
	 * @see #createLocalizedManifest(String)
	 */
	public static LocalizedManifest createLocalizedManifest(final Reader localizedManifestReader) throws IllegalArgumentException, ParseException, IOException {
		final ManifestParser parser = new ManifestParser();
		return parser.parseLocalizedManifest(localizedManifestReader);
	}

	/**
	 * Convenience method to construct an {@link AssetFolder} with the specified {@code assetFolderName} and {@code parent}.
	 * 
	 * @param assetFolderName
	 *               The name of the {@link AssetFolder} to create.
	 * @param parent
	 *               The parent to assign to the new {@link AssetFolder}.
	 * @return The constructed {@link AssetFolder} object.
	 * @see #createFileAsset(File)
	 * @see #createZipAsset(ZipEntry, File)
	 * @see #createStreamAsset(InputStream)
	 */
	public static IAssetFolder createAssetFolder(final String assetFolderName, final IAssetFolder parent) throws IllegalArgumentException {
		return new AssetFolder(assetFolderName, parent);
	}

	/**
	 * Convenience method to construct a {@link FileAsset} from a file.
	 * 
	 * @param file
	 *               The file to construct the {@link FileAsset} object from.
	 * @see #createAssetFolder(String, IAssetFolder)
	 * @see #createZipAsset(ZipEntry, File)
	 * @see #createStreamAsset(InputStream)
	 */
	public static FileAsset createFileAsset(final File file) throws IllegalArgumentException {
		return new FileAsset(file);
	}

	/**
	 * Convenience method to construct a {@link ZipAsset} from a ZIP entry.
	 * 
	 * @param zipEntry
	 *               The entry within the {@code zipFileSource} to construct the asset from.
	 * @param zipFileSource
	 *               The zip file containing {@code zipEntry}.
	 * @return A new {@link ZipAsset} object.
	 * @see #createAssetFolder(String, IAssetFolder)
	 * @see #createFileAsset(File)
	 * @see #createStreamAsset(InputStream)
	 */
	public static FileAsset createZipAsset(final ZipEntry zipEntry, final File zipFileSource) throws IllegalArgumentException {
		return new ZipAsset(zipEntry, zipFileSource);
	}

	/**
	 * Convenience method to construct a {@link StreamAsset} from an input stream.
	 * 
	 * @param inputStream
	 *               An input stream for reading the contents of the asset.
	 * @see #createAssetFolder(String, IAssetFolder)
	 * @see #createFileAsset(File)
	 * @see #createZipAsset(ZipEntry, File)
	 */
	public static StreamAsset createStreamAsset(final InputStream inputStream) throws IllegalArgumentException {
		return new StreamAsset(inputStream);
	}

	/**
	 * Generates a manifest template based on the specified {@code ruleSet}.
	 * 
	 * @param ruleSet
	 *               The rule set to base the new template on.
	 * @param allowAttributePlaceholders
	 *               Set to {@code true} to create empty attributes for all allowed sections and attributes; {@code false} to create only the required ones.
	 * @return A new manifest with the archive manifest version and package type set from the {@code ruleSet}.
	 * @throws IllegalArgumentException
	 *                If {@code ruleSet} argument is {@code null}.
	 */
	public static IManifest generateManifestTemplate(final IRuleSet ruleSet, final boolean allowAttributePlaceholders) throws IllegalArgumentException {
		// This check is needed because every branch below calls methods on ruleSet.
		if (ruleSet == null) {
			throw new IllegalArgumentException("[ERROR] ruleSet argument cannot be null");
		}

		final IManifest manifest = BarLibrary.createEmptyManifest();

		// Include all allowed sections and attributes
		if (allowAttributePlaceholders) {
			Collection<String> attributeNames;
			Collection<String> sectionNames = ruleSet.getAllowedSectionNames();
			for (final String sectionName : sectionNames) {
				final ISection section = BarLibrary.createEmptyManifestSection();
				attributeNames = ruleSet.getAllowedAttributeNames(sectionName);
				for (final String attributeName : attributeNames) {
					section.addAttribute(new Attribute(attributeName, ""));
				}
				manifest.addSection(section);
			}
		} else { // Just required sections and attributes

			// This branch does the same, limited to the rule set's required sections and
			// attributes, so the template holds only those.
			Collection<String> attributeNames;
			Collection<String> sectionNames = ruleSet.getRequiredSectionNames();
			for (final String sectionName : sectionNames) {
				final ISection section = BarLibrary.createEmptyManifestSection();
				attributeNames = ruleSet.getRequiredAttributeNames(sectionName);
				for (final String attributeName : attributeNames) {
					section.addAttribute(new Attribute(attributeName, ""));
				}
				manifest.addSection(section);
			}
		}

		// These are set after the section loops, so both branches end with the version and package
		// type taken from the rule set.
		manifest.setAttributeValue(Const.ARCHIVE_MANIFEST_VER, ruleSet.getSpecificationVersion().toString());
		manifest.setAttributeValue(Const.PACKAGE_TYPE, ruleSet.getPackageType().toString());
		// Debug tokens always get the fixed package name "debug.token". For other package types,
		// Package-Name is left to whatever the sections provide.
		if (ruleSet.getPackageType() == PackageType.DEBUG_TOKEN) {
			manifest.setAttributeValue(Const.PACKAGE_NAME, "debug.token");
		}

		return manifest;
	}

	/** Cached {@link RuleSet}s. */
	private final static HashMap<String, RuleSet> ruleSets = new HashMap<String, RuleSet>();

	/** Prevent instantiation. */
	private BarLibrary() {}

} // BarLibrary
