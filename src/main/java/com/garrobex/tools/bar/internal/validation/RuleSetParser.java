package com.garrobex.tools.bar.internal.validation;

import com.garrobex.tools.bar.IVersion;
import com.garrobex.tools.bar.PackageType;
import com.garrobex.tools.bar.internal.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RuleSetParser {

    /**
     * Rule set files and regex.properties are read as classpath resources under this folder, so
     * they must be packaged next to this class.
     */
    private static final String RULES_PATH = "/com/garrobex/tools/bar/rulesets/";

    /**
     * Identifies whether the version of the specification is supported, i.e. whether a rule set
     * document exists for it.
     * 
     * @param specificationVersion
     * @return <code>true</code> if supported;
     *         <code>false</code> otherwise
     * @throws IllegalArgumentException if version is null
     */
    public static boolean isSpecVersionSupported(IVersion specificationVersion)
            throws IllegalArgumentException {
        if (specificationVersion == null) {
            throw new IllegalArgumentException("[ERROR] version argument cannot be null");
        }

        // The rule set document is fully parsed here, so a file that exists but fails to parse
        // also reports the version as unsupported.
        return getDocument(specificationVersion) != null;
    }

    /**
     * Loads the regular expressions to be used by the validator.
     * 
     * @return a map of regular expressions, the key is the regex ID
     */
    static HashMap<String, String> loadRegularExpressions() {
        HashMap<String, String> regularExpressions = new HashMap<String, String>();

        InputStream is = null;
        Properties prop = null;

        // If the resource is missing, load(null) throws before anything is read; the exception is
        // caught and an empty map is returned.
        try {
            is = RuleSetParser.class.getResourceAsStream(RULES_PATH + "regex.properties");
            prop = new Properties();
            prop.load(is);
        } catch (Exception e) {
            Log.error("[ERROR] Failed to read from regex.properties file.");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
                is = null;
            }
        }

        // prop was created before load, so it is never null here, only empty when loading failed.
        Set<Map.Entry<Object, Object>> entries = prop.entrySet();
        for (Map.Entry<Object, Object> entry : entries) {
            regularExpressions.put((String) entry.getKey(), (String) entry.getValue());
        }

        return regularExpressions;
    }

    /**
     * Parses whether user-defined attributes are allowed, as given by the
     * {@code userDefinedAttributesAllowed} element of the rule set document for the specified version.
     * 
     * @param specificationVersion
     * @param packageType
     * @return bool to reflect user defined attribute rule
     * @throws RuntimeException if an error occurs
     */
    static boolean parseUserDefinedAttributesAllowed(IVersion specificationVersion, PackageType packageType) {
        Document doc = getDocument(specificationVersion);
        if (doc == null) {
            throw new RuntimeException("[ERROR] Error parsing rule set version " + specificationVersion);
        }

        // Only the first matching element is read; if the document has none, the cast and
        // dereference below fail with a NullPointerException.
        NodeList nodes = doc.getElementsByTagName("userDefinedAttributesAllowed");
        Element element = (Element) nodes.item(0);
        Node child = element.getFirstChild(); // the value is held by the element's text child node
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text reads
        // as false.
        return Boolean.parseBoolean(child.getNodeValue());
    }

    /**
     * Parses the bar name regex id from the rule set document for version.
     * 
     * @param specificationVersion
     * @return the regex id of the bar name
     * @throws RuntimeException if an error occurs
     */
    static String parseBarNameRegexId(IVersion specificationVersion) {
        Document doc = getDocument(specificationVersion);
        if (doc == null) {
            throw new RuntimeException("[ERROR] Error parsing rule set version " + specificationVersion);
        }

        NodeList nodes = doc.getElementsByTagName("barName");
        Element element = (Element) nodes.item(0);
        // DOM returns an empty string, not null, when the attribute is absent.
        return element.getAttribute("regexId");
    }

    /**
     * Parses the {@link RuleSet} document of the provided {@code version}.
     * 
     * @param specificationVersion
     * @param packageType
     * @return the sections of the rule set for the package type, keyed by section name
     * @throws RuntimeException if an error occurs
     */
    static LinkedHashMap<String, RuleSet.ASection> parseRuleSet(IVersion specificationVersion, PackageType packageType) {
        // <sectionName, aSection>
        LinkedHashMap<String, RuleSet.ASection> sections = new LinkedHashMap<String, RuleSet.ASection>();

        Document doc = getDocument(specificationVersion);
        if (doc == null) {
            throw new RuntimeException("[ERROR] Error parsing rule set version " + specificationVersion);
        }

        // getElementsByTagName searches all descendants, so nested elements with these tag names
        // are matched as well.
        NodeList ruleSetsNodes = doc.getElementsByTagName("rulesSet");
        // the document may hold more than one set of rules, one per package type
        for (int ruleSetIndex = 0; ruleSetIndex < ruleSetsNodes.getLength(); ruleSetIndex++) {
            Element ruleSetElement = (Element) ruleSetsNodes.item(ruleSetIndex);
            PackageType rulePackageType = PackageType.parsePackageType(ruleSetElement.getAttribute("packageType"));
            // Rule sets for other package types are skipped. If several match, their sections go
            // into the same map, and a repeated name replaces the value but keeps its first
            // position.
            if (rulePackageType == packageType) {
                NodeList sectionNodes = ruleSetElement.getElementsByTagName("section");
                for (int sectionIndex = 0; sectionIndex < sectionNodes.getLength(); sectionIndex++) {
                    Element sectionElement = (Element) sectionNodes.item(sectionIndex);
                    String sectionName = sectionElement.getAttribute("name");

                    RuleSet.ASection aSection = new RuleSet.ASection();
                    // The section is put in the map before its fields are filled; the map holds
                    // the same object, so later assignments are visible through it.
                    sections.put(sectionName, aSection);
                    aSection.rules = new RuleSet.Rules(sectionName);
                    String reqStr = sectionElement.getAttribute("required");
                    // An empty string means the attribute is absent, so the defaults set by the
                    // Rules constructor are kept.
                    if (!reqStr.isEmpty()) {
                        aSection.rules.required = RequiredType.parseRequiredType(reqStr);
                    }
                    String cardinalityStr = sectionElement.getAttribute("cardinality");
                    if (!cardinalityStr.isEmpty()) {
                        // format is <number>..<number or * for unbounded>
                        aSection.rules.minCardinality = Integer.parseInt(cardinalityStr.substring(0, 1));
                        if (cardinalityStr.length() == 4) {
                            String maxValStr = cardinalityStr.substring(3, 4);
                            if (maxValStr.equals("*")) {
                                aSection.rules.maxCardinality = Integer.MAX_VALUE;
                            } else {
                                aSection.rules.maxCardinality = Integer.parseInt(maxValStr);
                            }
                        }
                    }

                    // Attributes are looked up within this section element only, so each section
                    // gets just its own attributes.
                    NodeList attributeNodes = sectionElement.getElementsByTagName("attribute");
                    for (int attributeIndex = 0; attributeIndex < attributeNodes.getLength(); attributeIndex++) {
                        Element attributeElement = (Element) attributeNodes.item(attributeIndex);
                        String attributeName = attributeElement.getAttribute("name");
                        RuleSet.AnAttribute anAttribute = new RuleSet.AnAttribute(attributeName);
                        aSection.attributes.put(attributeName, anAttribute);
                        anAttribute.rules = new RuleSet.Rules(attributeName);
                        // reqStr and cardinalityStr are reused from the section, so each must be
                        // reassigned before it is tested.
                        reqStr = attributeElement.getAttribute("required");
                        if (!reqStr.isEmpty()) {
                            anAttribute.rules.required = RequiredType.parseRequiredType(reqStr);
                        }
                        String mandatoryFirstInSectionStr = attributeElement.getAttribute("mandatoryFirstInSection");
                        if (!mandatoryFirstInSectionStr.isEmpty()) {
                            anAttribute.rules.mandatoryFirstInSection = Boolean.parseBoolean(mandatoryFirstInSectionStr);
                        }
                        String regexIdStr = attributeElement.getAttribute("regexId");
                        if (!regexIdStr.isEmpty()) {
                            anAttribute.rules.regexId = regexIdStr;
                        }
                        String minLengthStr = attributeElement.getAttribute("minLength");
                        if (!minLengthStr.isEmpty()) {
                            anAttribute.rules.minLength = Integer.parseInt(minLengthStr);
                        }
                        String maxLengthStr = attributeElement.getAttribute("maxLength");
                        if (!maxLengthStr.isEmpty()) {
                            anAttribute.rules.maxLength = Integer.parseInt(maxLengthStr);
                        }
                        cardinalityStr = attributeElement.getAttribute("cardinality");
                        if (!cardinalityStr.isEmpty()) {
                            // format is <number>..<number or * for unbounded>
                            anAttribute.rules.minCardinality = Integer.parseInt(cardinalityStr.substring(0, 1));
                            // Same single-digit rule as for sections: "0..*" sets the maximum to
                            // Integer.MAX_VALUE.
                            if (cardinalityStr.length() == 4) {
                                String maxValStr = cardinalityStr.substring(3, 4);
                                if (maxValStr.equals("*")) {
                                    anAttribute.rules.maxCardinality = Integer.MAX_VALUE;
                                } else {
                                    anAttribute.rules.maxCardinality = Integer.parseInt(maxValStr);
                                }
                            }
                        }
                        String continuationAllowedStr = attributeElement.getAttribute("continuationAllowed");
                        if (!continuationAllowedStr.isEmpty()) {
                            anAttribute.rules.continuationAllowed = Boolean.parseBoolean(continuationAllowedStr);
                        }
                        String canLocalizeStr = attributeElement.getAttribute("canLocalize");
                        if (!canLocalizeStr.isEmpty()) {
                            anAttribute.rules.canLocalize = Boolean.parseBoolean(canLocalizeStr);
                        }
                    }
                }
            }
        }

        return sections;
    }

    /**
     * Obtains the {@code RuleSet} DOM Document for the specified {@code version}.
     * 
     * @param specificationVersion
     * @return Document of specified version, or <code>null</code> if none exists or it cannot be parsed
     */
    static Document getDocument(IVersion specificationVersion) {
        // A null version fails here with a NullPointerException; only isSpecVersionSupported
        // checks for null first.
        // build the name of the embedded file based on the bar spec version
        int majorSegment = specificationVersion.getSegment(0);
        int minorSegment = specificationVersion.getSegment(1);
        // Only the major and minor segments pick the file, so 2.1.x maps to rulesets_2_1.xml
        // whatever the later segments are.
        String ruleSetName = "rulesets_" + majorSegment + "_" + minorSegment + ".xml";

        // A missing file is not an error; callers treat null as an unsupported version.
        URL url = RuleSetParser.class.getResource(RULES_PATH + ruleSetName);
        if (url == null) {
            // no rules file was found
            return null;
        }

        Document doc = null;

        InputStream is = null;

        // The file is parsed again on every call, and no result is cached.
        try {
            // Get Document Builder
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = factory.newDocumentBuilder();

            // Build Document
            is = url.openStream();
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            // Parse failures are printed and leave doc null, which callers handle the same way as
            // a missing file.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }

        return doc;
    }

}
