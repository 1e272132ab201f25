/*
 * Tests the SSL patch of an installation and the zip helper. The first test builds a fake install
 * folder, runs sslFix and checks the certificate store, the ini file, the update preferences, the
 * removed preference files and the log. The second test checks that unzip refuses an entry outside
 * its target.
 */
package it.talvalix.dt.patch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematico.application.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PatchLauncherTest {

	@TempDir
	static Path install;

	/**
	 * A preferences line, in properties escaping, whose repository address uses http; after the
	 * patch it must use https.
	 */
	private static final String HTTP_PROD = "repositories/http\\:\\/\\/jws.updates.example\\/=http\\://jws.updates.example/site\n";

	@Test
	void sslFixPatchesTheInstall() throws Exception {
		// Every check below reads files under install; dt.env is cleared so that a value from an
		// earlier run cannot carry over.
		System.setProperty("user.dir", install.toString());
		System.clearProperty("dt.env");
		Files.createDirectories(install.resolve("jre/lib/security"));
		Files.writeString(install.resolve("DesktopTelematico.ini"), "-vmargs\n-Xmx512m\n");
		// The PREFS constants start with a separator, which is dropped so that resolve keeps the
		// path inside install.
		Path prefs1 = install.resolve(PatchUtils.PREFS_1.substring(1));
		Path prefs4 = install.resolve(PatchUtils.PREFS_4.substring(1));
		for (Path prefs : new Path[] { prefs1, prefs4 }) {
			Files.createDirectories(prefs.getParent());
			Files.writeString(prefs, HTTP_PROD);
		}

		new PatchLauncher().sslFix();

		try (ZipInputStream zip = new ZipInputStream(PatchUtils.class.getResourceAsStream("/it/talvalix/dt/patch/cacerts.zip"))) {
			zip.getNextEntry();
			assertArrayEquals(zip.readAllBytes(), Files.readAllBytes(install.resolve("jre/lib/security/cacerts")));
		}
		String ini = Files.readString(install.resolve("DesktopTelematico.ini"));
		// An equal first and last index means the TLS option occurs at most once, and the next
		// line checks that it occurs at all.
		assertEquals(ini.indexOf("-Dhttps.protocols=TLSv1.2"), ini.lastIndexOf("-Dhttps.protocols=TLSv1.2"));
		assertTrue(ini.contains("-Dhttps.protocols=TLSv1.2"));
		for (Path prefs : new Path[] { prefs1, prefs4 }) {
			String text = Files.readString(prefs);
			assertTrue(text.contains("=https\\://jws.updates.example/site"), text);
		}
		// No files may exist at the PREFS_2 and PREFS_3 paths after the patch.
		assertFalse(Files.exists(install.resolve(PatchUtils.PREFS_2.substring(1))));
		assertFalse(Files.exists(install.resolve(PatchUtils.PREFS_3.substring(1))));
		assertTrue(Files.readString(install.resolve("logs/rcp.log")).contains("patch ssl eseguita con successo"));

		// Logs an error with a cause to check the line format (level, simple class name, message)
		// and that the cause's text is written too.
		LogUtil.log(PatchLauncher.class.getName(), LogUtil.ERROR, "errore di prova", new IOException("causa di prova"), false);
		String log = Files.readString(install.resolve("logs/rcp.log"));
		assertTrue(log.contains("SEVERE PatchLauncher - errore di prova"), log);
		assertTrue(log.contains("java.io.IOException: causa di prova"), log);
	}

	@Test
	void unzipRefusesAnEntryOutsideTheTarget(@TempDir Path dir) throws IOException {
		File zip = dir.resolve("evil.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("x".getBytes());
		}
		File target = dir.resolve("target").toFile();
		target.mkdirs();
		// The entry ../evil.txt would land beside target; unzip must throw and leave no such file.
		assertThrows(IOException.class, () -> PatchUtils.unzip(zip.getPath(), target));
		assertFalse(Files.exists(dir.resolve("evil.txt")));
	}
}
