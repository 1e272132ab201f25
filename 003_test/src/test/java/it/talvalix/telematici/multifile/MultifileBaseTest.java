/*
 * Checks small parts of the multi-file programs that need no server: editing one variable in a
 * launch script, saving and reading back a configuration, and the user-kind and protocol checks.
 * Before each test, multifile.path is set to a fresh install folder.
 */
package it.talvalix.telematici.multifile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematici.multifile.download.Controllo;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.multifile.utility.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultifileBaseTest {

	@TempDir
	Path install;

	@BeforeEach
	void installFolder() {
		System.setProperty("multifile.path", install.toString());
	}

	@Test
	void updateFieldRewritesOnlyTheVariable() throws Exception {
		Path script = install.resolve("avvio.sh");
		Files.write(script, List.of("#!/bin/sh", "MF_JRE=", "MF_JRE_OLD=/x", "exec java"));
		// MF_JRE_OLD=/x begins with MF_JRE too, yet only the MF_JRE= line may change.
		new FileUtil(script.toString()).updateField("MF_JRE", "/opt/jre/bin");
		assertEquals(List.of("#!/bin/sh", "MF_JRE=/opt/jre/bin", "MF_JRE_OLD=/x", "exec java"), Files.readAllLines(script));
	}

	@Test
	void savedConfigurationIsReadBackWithSeparators() throws Exception {
		Path[] cartelle = new Path[4];
		for (int i = 0; i < 4; i++) {
			cartelle[i] = Files.createDirectories(install.resolve("c" + i));
		}
		// The first folder is given with a trailing separator and the fourth without one; on
		// reading back, both end with exactly one separator.
		new AutenticaConfig().aggiornaFile(new String[] { cartelle[0] + File.separator, cartelle[1].toString(),
				cartelle[2].toString(), cartelle[3].toString() });
		AutenticaConfig letta = new AutenticaConfig();
		assertEquals(cartelle[0] + File.separator, letta.getDaAutenticareDirPath());
		assertEquals(cartelle[3] + File.separator, letta.getEsitiDirPath());
		// The same object gives different results as the disk changes: false without UTEF.P12 in
		// the third folder, true once an empty file of that name exists, and false again once the
		// second folder is deleted.
		assertFalse(letta.isCorrectParameters(), "no UTEF.P12 in the certificates folder");
		Files.writeString(cartelle[2].resolve("UTEF.P12"), "");
		assertTrue(letta.isCorrectParameters());
		Files.delete(cartelle[1]);
		assertFalse(letta.isCorrectParameters());
	}

	@Test
	void userKindAndProtocol() {
		WebUser user = new WebUser();
		// isPF is true for this 16-character tax code and false for UTENTE01.
		user.setName("RSSMRA85T10A562S");
		assertTrue(user.isPF());
		user.setName("UTENTE01");
		assertFalse(user.isPF());
		// 17 digits are accepted; a letter in the last place is rejected.
		assertTrue(Controllo.isValidProtocollo("26121700000000001"));
		assertFalse(Controllo.isValidProtocollo("2612170000000001A"));
	}
}
