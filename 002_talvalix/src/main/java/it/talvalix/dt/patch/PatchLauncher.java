/*
 * Runs two independent patches on an installed desktop application, with every path derived from
 * the working directory through PatchUtils. sslFix is the patch that main invokes. It unpacks a
 * bundled CA certificate archive into the JRE's lib/security folder, appends a TLS 1.2 JVM
 * argument to the launcher ini, and rewrites update-site URLs in the p2 preference files. macFix
 * is not called from main; it rewrites the CFBundleIdentifier value in Info.plist on macOS at or
 * above the target version.
 */
package it.talvalix.dt.patch;

import it.talvalix.telematico.application.log.LogUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NodeList;

public class PatchLauncher {

	/**
	 * Any exception from the patch is printed and swallowed, so the process ends normally even
	 * when a step fails.
	 */
	public static void main(String[] args) {
		try {
			new PatchLauncher().sslFix();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****
	 * SSL Fixes:
	 * 
	 * - patch cacerts
	 * - patch tls1.2
	 * 
	 * @throws Exception
	 */
	public void sslFix() throws Exception {
		// Steps run in order and the first exception aborts the rest, so a failed certificate
		// unpack leaves the ini and prefs files untouched.
		if (shouldApplySSLPatch()) {
			LogUtil.log(this, LogUtil.DEBUG, "SSL FIX in progress");
			
			// cacertsPatch
			String caPath = PatchUtils.getJrePath() + File.separator + "lib" + File.separator + "security";
			// The archive is copied into lib/security and extracted there, so its entries land
			// relative to that folder and overwrite existing files with the same names.
			PatchUtils.exportResource("/it/talvalix/dt/patch/cacerts.zip", caPath);
			LogUtil.log(this, LogUtil.DEBUG, "updated CA");
			
			// issue SSL
			String desktopIniPath = "";
			// On macOS the ini sits in Contents/MacOS, reached from the Resources base path
			// through a parent step; elsewhere it is directly in the base path.
			if (OSFinder.isMac()) {
				desktopIniPath = PatchUtils.getBasePath() + File.separator + ".." +  File.separator + "MacOS" + File.separator + PatchUtils.DESKTOP_TELEM_INI;
			} else {
				desktopIniPath = PatchUtils.getBasePath() + File.separator + PatchUtils.DESKTOP_TELEM_INI;
			}
			
			// The argument is appended at most once: repeated runs find it in the ini and skip it.
			PatchUtils.addMissingJvmArgs(desktopIniPath);
			LogUtil.log(this, LogUtil.DEBUG, "addMissingJvmArgs done");
			
			PatchUtils.replaceUpdateSiteUrl(PatchUtils.getBasePath());
			LogUtil.log(this, LogUtil.DEBUG, "replaceUpdateSiteUrl done");
			
			LogUtil.log(this, LogUtil.DEBUG, "patch ssl eseguita con successo");
		} else {
			LogUtil.log(this, LogUtil.DEBUG, "SSL-PATCH must not be executed");
			return;
		}
	}

	/**
	 * macFix:
	 * 
	 * - patch macOS big fix
	 * 
	 * @throws Exception
	 */
	public void macFix() throws Exception {
		// Only macOS at or above TARGET_PATCH_MACOS_VERSION gets the plist rewrite; every other
		// system just prints a message.
		if (shouldApplyBigFixPatch()) {
			System.out.println("applicazione patch in corso");

			System.out.println("percorso Info.plist: " + System.getProperty("user.dir"));
			System.out.println("file.separator: " + File.separator);

			// Info.plist is expected one directory above the working directory, e.g. a working
			// directory of Contents/MacOS gives Contents/MacOS/../Info.plist.
			String filePath = System.getProperty("user.dir") + File.separator + ".." + File.separator + "Info.plist";
			System.out.println("percorso Info.plist: " + filePath);

			replaceFile(filePath);
		} else {
			System.out.println("il sistema operativo non necessita di patch");
		}
	}

	private boolean shouldApplySSLPatch() {
		boolean shoudlApplaySsl = true;

		// always true, the value is only logged
		LogUtil.log(this, LogUtil.DEBUG, "shoudlApplaySsl is forced to be true");
		
		LogUtil.log(this, LogUtil.DEBUG, "shoudlApplaySsl=" + shoudlApplaySsl);
		return shoudlApplaySsl;
	}

	private boolean shouldApplyBigFixPatch() {
		String name = System.getProperty("os.name");
		String version = System.getProperty("os.version");
		// the patch is needed from os.version 10.16 on
		System.out.println("OS RILEVATO: " + name + " Versione " + version);

		if (!OSFinder.isMac()) {
			return false;
		}

		// ComparableVersion compares numeric parts as numbers, so "10.9" is below "10.16" and
		// "11.2" is above it, unlike a plain string comparison.
		ComparableVersion currentOSVersion = new ComparableVersion(version);
		ComparableVersion targetMacOsVersione = new ComparableVersion(PatchUtils.TARGET_PATCH_MACOS_VERSION);

		return currentOSVersion.compareTo(targetMacOsVersione) >= 0;
	}

	private void replaceFile(String filePath) throws Exception {

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

		documentBuilderFactory.setValidating(false);
		// External DTD loading and external entities are turned off, so parsing does not fetch the
		// DTD named in the plist's DOCTYPE.
		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder newDocumentBuilder = documentBuilderFactory.newDocumentBuilder();

		Document doc = newDocumentBuilder.parse(filePath);

		XPath xpath = XPathFactory.newInstance().newXPath();
		// Only the first dict in document order is edited, which in a plist is the top-level
		// dictionary.
		NodeList nodes = (NodeList) xpath.evaluate("//dict", doc, XPathConstants.NODESET);

		NodeList keyValueNodes = nodes.item(0).getChildNodes();

		for (int idx = 0; idx < keyValueNodes.getLength(); idx++) {
			// Whitespace text nodes never equal the key, so only the key element whose text is
			// CFBundleIdentifier matches.
			if ("CFBundleIdentifier".equals(keyValueNodes.item(idx).getTextContent())) {
				// skip the text nodes between the key and its value
				int i = 1;
				// E.g. key at idx, a newline text node at idx+1 and the string element at idx+2
				// leaves i at 2.
				while ("#text".equals(keyValueNodes.item(idx + i).getNodeName())) {
					i++;
				}

				// The loop stops after the first match, so only one CFBundleIdentifier value is
				// changed.
				keyValueNodes.item(idx + i).setTextContent(PatchUtils.CF_BUNDLER_IDENTIFIER_TARGET);
				break;
			}
		}

		Transformer xformer = TransformerFactory.newInstance().newTransformer();

		xformer.setOutputProperty(OutputKeys.INDENT, "yes");
		xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

		DOMImplementation domImpl = doc.getImplementation();

		doc.setXmlStandalone(true);
		DocumentType doctype = domImpl.createDocumentType("doctype", "-//Apple Computer//DTD PLIST 1.0//EN",
				"http://www.apple.com/DTDs/PropertyList-1.0.dtd");

		// The identity transformer does not write the parsed DOCTYPE back, so the plist public and
		// system identifiers are set as output properties to restore it.
		xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
		xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());

		// The result overwrites the same Info.plist in place, indented by two spaces.
		xformer.transform(new DOMSource(doc), new StreamResult(new File(filePath)));
	}	
}
