/*
 * Holds the file operations behind the patches. Path helpers derive the JRE, base and workspace
 * locations from user.dir or the Eclipse workspace. The other methods copy a classpath zip to a
 * folder and unpack it, rewrite update-site URLs in four p2 preference files by regex, and append
 * a TLS JVM argument to an ini file. The macOS branches assume the working directory is inside an
 * app bundle and reach the JRE and Resources through parent-directory steps. All methods are
 * static and share only the constants.
 */
package it.talvalix.dt.patch;

import it.talvalix.telematico.application.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Utilities for the SSL and macOS patches
 *
 */
public class PatchUtils {

	/**
	 * These four paths are relative to the base path and name the p2 preference files scanned for
	 * update-site URLs; replaceContent skips any that is missing.
	 */
	public final static String PREFS_4 = "/p2/org.eclipse.equinox.p2.engine/profileRegistry/profile.profile/.data/.settings/org.eclipse.equinox.p2.metadata.repository.prefs";
	public final static String PREFS_3 = "/p2/org.eclipse.equinox.p2.engine/profileRegistry/profile.profile/.data/.settings/org.eclipse.equinox.p2.artifact.repository.prefs";
	public final static String PREFS_2 = "/p2/org.eclipse.equinox.p2.engine/.settings/org.eclipse.equinox.p2.metadata.repository.prefs";
	public final static String PREFS_1 = "/p2/org.eclipse.equinox.p2.engine/.settings/org.eclipse.equinox.p2.artifact.repository.prefs";
	/**
	 * These URLs are regex and replacement strings, not plain URLs. As a pattern, \\: matches the
	 * backslash-escaped colon stored in properties files and \. matches a dot. As a replacement,
	 * \\ emits one backslash and \. emits a dot, so the written text is https\: followed by the
	 * host.
	 */
	public final static String TEST_NEW_URL_UPDATE_SITE = "https\\\\://jwstest\\.updates\\.example/";
	public final static String TEST_OLD_URL_UPDATE_SITE = "http\\\\://jwstest\\.updates\\.example/";
	public final static String VAL_NEW_URL_UPDATE_SITE = "https\\\\://jwsval\\.updates\\.example/";
	public final static String VAL_OLD_URL_UPDATE_SITE = "http\\\\://jwsval\\.updates\\.example/";
	public final static String PROD_NEW_URL_UPDATE_SITE = "https\\\\://jws\\.updates\\.example/";
	public final static String PROD_OLD_URL_UPDATE_SITE = "http\\\\://jws\\.updates\\.example/";
	
	/**
	 * TLS_VERSION is compared with the running JVM's https.protocols property. JVM_ARGS holds the
	 * lines appended to the ini, and its first entry is also the text searched for there.
	 */
	public final static String TLS_VERSION = "TLSv1.2";
	public final static String[] JVM_ARGS = {"-Dhttps.protocols=TLSv1.2"};
	public final static String DESKTOP_TELEM_INI = "DesktopTelematico.ini";

	/**
	 * This version is the inclusive lower bound for the Info.plist patch, compared as a
	 * ComparableVersion. The next constant is the value written into CFBundleIdentifier.
	 */
	public final static String TARGET_PATCH_MACOS_VERSION = "10.16";
	public final static String CF_BUNDLER_IDENTIFIER_TARGET = "org.eclipse.eclipse";
	
	public static void main(String[] args) {
		
		
	}

	public static String getJrePath() {
						
		String filePath = null;
		if (OSFinder.isMac()) {			
			// The macOS JRE sits two levels above the working directory under
			// jre/Contents/Home/jre. The path is not normalised, so the ".." segments stay in the
			// returned and logged string.
			filePath = System.getProperty("user.dir")+  File.separator + ".." +  File.separator + ".."+  File.separator + "jre" +  File.separator + "Contents" + File.separator + "Home" + File.separator + "jre";
		}else {
			filePath = System.getProperty("user.dir")+  File.separator + "jre" ;
		}
		
		LogUtil.log(PatchUtils.class,  LogUtil.DEBUG,"getJrePath generated jre path: "+ filePath );
		return filePath;
	}
	
	public static String getWorkspacePath() {
						
		// This needs a running Eclipse workspace and returns a path in the platform's own form,
		// ending with a separator.
		String WORKSPACE_PATH = ResourcesPlugin.getWorkspace().getRoot().getLocation().makeAbsolute().addTrailingSeparator().toOSString();
		LogUtil.log(PatchUtils.class,  LogUtil.DEBUG,"getWorkspacePath generated Workspace path: "+ WORKSPACE_PATH );
		return WORKSPACE_PATH;
	}
	
	public static String getBasePath() {
		
		String filePath = null;
		if (OSFinder.isMac()) {			
			// On macOS this is the bundle's Resources folder, a sibling of the working directory.
			filePath = System.getProperty("user.dir")+  File.separator + ".." +  File.separator + "Resources";
		}else {
			filePath = System.getProperty("user.dir");
		}
		
		LogUtil.log(PatchUtils.class,  LogUtil.DEBUG,"getBasePath generated base path: "+ filePath );
		return filePath;
	}
		
	public static void replaceUpdateSiteUrl(String basePath) throws IOException {

		LinkedList<String> filePathList = new LinkedList<String>();
		filePathList.add(basePath + PREFS_1);
		filePathList.add(basePath + PREFS_2);
		filePathList.add(basePath + PREFS_3);
		filePathList.add(basePath + PREFS_4);

		// An unset dt.env means PROD. Any value other than TEST, VAL or PROD also keeps the PROD
		// values set just below.
		String dtEnv = System.getProperty("dt.env") == null ? "PROD" : System.getProperty("dt.env");

		String newUrl = PROD_NEW_URL_UPDATE_SITE;
		String oldUrl = PROD_OLD_URL_UPDATE_SITE;

		// PROD IS BY DEFAULT
		if ("TEST".equals(dtEnv)) {
			// In every environment the search pattern is the old production http URL and only the
			// replacement differs; e.g. dt.env=TEST turns old production entries into the https
			// test host.
			oldUrl = PROD_OLD_URL_UPDATE_SITE;
			newUrl = TEST_NEW_URL_UPDATE_SITE;
		}
		if ("VAL".equals(dtEnv)) {
			oldUrl = PROD_OLD_URL_UPDATE_SITE;
			newUrl = VAL_NEW_URL_UPDATE_SITE;
		}
		if ("PROD".equals(dtEnv)) {
			oldUrl = PROD_OLD_URL_UPDATE_SITE;
			newUrl = PROD_NEW_URL_UPDATE_SITE;
		}
		// Each file is read and rewritten on its own, and an IOException on one stops the
		// remaining ones.
		for (String path : filePathList) {
			replaceContent(path, newUrl, oldUrl);
		}
	}

	/**
	 * @param initialStream
	 * @param CA_PATH
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void replaceCaCerts(InputStream initialStream, String CA_PATH) throws IOException, FileNotFoundException {
		// The buffer is sized from available() and filled by one read before CA_PATH is
		// overwritten with it. The caller keeps ownership of initialStream, which is not closed
		// here.
		byte[] buffer = new byte[initialStream.available()];
		initialStream.read(buffer);

		File targetFile = new File(CA_PATH);
		
		OutputStream outStream = new FileOutputStream(targetFile);
		outStream.write(buffer);
		outStream.close();
	}

	public static void exportResource(String resourceName, String dest) throws Exception {
		InputStream stream = null;
		OutputStream resStreamOut = null;
		try {
			// The resource is looked up on PatchUtils's classpath, and a leading slash makes the
			// name absolute.
			stream = PatchUtils.class.getResourceAsStream(resourceName);
			if (stream == null) {
				throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file.");
			}

			int readBytes;
			byte[] buffer = new byte[4096];
			// The copy is always named cacerts.zip in dest whatever resourceName is, and it stays
			// there after extraction.
			resStreamOut = new FileOutputStream(dest + File.separator + "cacerts.zip");
			while ((readBytes = stream.read(buffer)) > 0) {
				resStreamOut.write(buffer, 0, readBytes);
			}

			// unzip reads the copy while resStreamOut is still open; FileOutputStream is
			// unbuffered, so every byte written above is already in the file.
			unzip(dest + File.separator + "cacerts.zip", new File(dest));

		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stream != null)
				stream.close();
			if (resStreamOut != null)
				resStreamOut.close();
		}
	}

	private static void replaceContent(String path, String newUrl, String oldUrl) throws IOException {
		
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent");
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - path: "+  path );
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - oldUrl:"+  oldUrl );
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - newUrl: "+  newUrl );
		
		File currentFile = new File(path);		
		
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - AbsolutePath: "+ currentFile.getAbsolutePath());

		// A missing file is only logged, not treated as an error.
		if (!currentFile.exists()) {
			LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - file doesn't exist:  "+ path);
			return;
		}
		
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - in progress ");
		
		// Lines are rejoined with the platform line separator, so the rewritten file uses that
		// separator and ends with one.
		Scanner sc = new Scanner(new File(path));
		StringBuffer buffer = new StringBuffer();
		while (sc.hasNextLine()) {
			buffer.append(sc.nextLine()+System.lineSeparator());
		}
		String fileContents = buffer.toString();
		System.out.println("Contents of the file: " + fileContents);
		sc.close();

		// Because oldUrl is a regex and newUrl a replacement string, their backslash escapes are
		// interpreted. A file with no match is still rewritten with the same text.
		fileContents = fileContents.replaceAll(oldUrl, newUrl);

		System.out.println("new data: " + fileContents);
		// FileWriter truncates the file and writes in the platform default charset.
		FileWriter writer = new FileWriter(path);
		writer.append(fileContents);
		writer.flush();
		writer.close();
		
		LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "replaceContent - completed ");
	}

	public static void addMissingJvmArgs(String path) throws IOException {
		// The property is null when the JVM started without it, and null never equals TLS_VERSION,
		// so the ini contents are then checked. Files.readString decodes as UTF-8 and throws on
		// malformed input.
		String protocol_version = System.getProperty("https.protocols");
		// This checks the property of the running JVM and the ini contents: the argument is
		// appended only when neither has it.
		File ini = new File(path);
		if(!TLS_VERSION.equals(protocol_version) && !(ini.exists() && Files.readString(ini.toPath()).contains(JVM_ARGS[0]))) {
			addContentToFile(path, JVM_ARGS);
		}
	}

	private static void addContentToFile(String path, String[] line) throws IOException {

		File file = new File(path);
		// A missing ini is only logged, so addMissingJvmArgs never creates the file.
		if (!file.exists()) {
			LogUtil.log(PatchUtils.class, LogUtil.DEBUG, "DesktopTelematico.ini not found in path: "+  path );
			return;
		}

		// The file opens in append mode, so the existing content is kept and each argument is
		// written after it on its own line.
		FileWriter fr = new FileWriter(file, true);
		for (String cmd : line) {
			fr.write(cmd + System.lineSeparator());
		}
		fr.close();
	}
	
	/**
	 * Extracts the zip file into destDir.
	 * 
	 * @param fileZip
	 * @param destDir
	 * @throws IOException
	 */
	public static void unzip(String fileZip, File destDir) throws IOException {
		// Entries are handled in archive order. Directory entries create folders; file entries
		// create missing parents and overwrite an existing file of the same name.
		byte[] buffer = new byte[1024];
		ZipInputStream zis = new ZipInputStream(new FileInputStream(fileZip));
		ZipEntry zipEntry = zis.getNextEntry();
		
		while (zipEntry != null) {
            // newFile checks each entry's target before anything is written for it.
            File newFile = newFile(destDir, zipEntry);
            if (zipEntry.isDirectory()) {
                if (!newFile.isDirectory() && !newFile.mkdirs()) {
                    throw new IOException("Failed to create directory " + newFile);
                }
            } else {
                // create missing parent directories
                File parent = newFile.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Failed to create directory " + parent);
                }
                
                // write file content
                FileOutputStream fos = new FileOutputStream(newFile);
                int len;
                // zis.read returns only the current entry's data and -1 at its end, so this loop
                // copies exactly one entry.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
            zipEntry = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
	}
	
	public static File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        // The entry name is resolved against destinationDir and canonical paths are compared, so
        // ".." segments and symlinks are resolved first. E.g. entry ../x under /d resolves to /x,
        // which does not start with "/d/" and is rejected.
        File destFile = new File(destinationDir, zipEntry.getName());
         
        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();
         
        // The appended separator keeps a sibling such as /dir2 from matching /dir as a prefix. An
        // entry naming destinationDir itself is rejected too, because its path lacks the trailing
        // separator.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }
         
        return destFile;
    }

}
