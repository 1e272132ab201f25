/*
 * Checks GenCer's certificate handling on the environment shared through Servizio. Before any
 * test, the request is sent, certif.in is downloaded and the import page's button is fired, which
 * puts the issued certificates into the keystores. The tests share these files, so they run in a
 * fixed order. The first reads what the import wrote, the second checks that failed imports leave
 * UTEF.P12 unchanged and the third lists the certificates. The last changes the password, after
 * which the keystores no longer open with Ambiente.PASSWORD.
 */
package it.zallavo.entrate.assistenzafx.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematico.gencer.utiliy.GestoreCertificato;
import it.talvalix.telematico.gencer.utiliy.PKIManager;
import it.talvalix.telematico.gencer.utiliy.PkiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Import of the issued certificates, change of password and the certificate list. */
@TestMethodOrder(OrderAnnotation.class)
class GenCerCertificatesTest {

	static File certificati;

	@BeforeAll
	static void importaDallaPagina() throws Exception {
		Servizio servizio = Servizio.get();
		servizio.inviaEScarica();
		certificati = servizio.ambiente.certificati;
		// Restores the environment's settings, which other test classes may have replaced, so that
		// the page works on this certificates folder and working area.
		servizio.ambiente.configura();
		Fx.call(() -> {
			ImportaCertificatiController page = new ImportaCertificatiController();
			page.setMainApp(Fx.mainGenCer());
			Fx.page("ImportaCertificatiPagina", page);
			((Button) page.panel.lookup("#btnImportaCertificati")).fire();
			return null;
		});
	}

	/**
	 * Opens a PKCS12 keystore from the certificates folder; load throws on a wrong password, and
	 * the last test relies on that.
	 */
	static KeyStore open(String file, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(certificati, file))) {
			ks.load(in, password.toCharArray());
		}
		return ks;
	}

	@Test
	@Order(1)
	void wizardImportPutsTheIssuedCertificatesInTheEnvironment() throws Exception {
		X509Certificate firma = (X509Certificate) open("UTEF.P12", Ambiente.PASSWORD).getCertificate("Sign_Keypair0");
		X509Certificate cifra = (X509Certificate) open("UTEC.P12", Ambiente.PASSWORD).getCertificate("Crypt_Keypair0");
		assertTrue(firma.getIssuerX500Principal().getName().contains("Security Test CA"));
		assertTrue(cifra.getIssuerX500Principal().getName().contains("Security Test CA"));
		KeyStore utente = open("UTENTE.KS", Ambiente.PASSWORD);
		assertTrue(utente.isKeyEntry("Sign_Keypair0") && utente.isKeyEntry("Crypt_Keypair0"));
	}

	@Test
	@Order(2)
	void importWithAWrongPasswordLeavesTheKeystore() throws Exception {
		File utef = new File(certificati, "UTEF.P12");
		// The file's bytes before the failing calls, compared after each call to show that nothing
		// was rewritten.
		byte[] prima = Files.readAllBytes(utef.toPath());
		byte[] cert = open("UTEF.P12", Ambiente.PASSWORD).getCertificate("Sign_Keypair0").getEncoded();
		// The same certificate with a wrong keystore password must make importCert throw
		// PkiException.
		assertThrows(PkiException.class, () -> PKIManager.importCert(cert, "SBAGLIATA1", "UTEF.P12", "Sign_Keypair0", certificati.getPath()));
		assertArrayEquals(prima, Files.readAllBytes(utef.toPath()));
		// With the right password but the alias Altro, importX509BC must also throw, and the file
		// must stay byte for byte the same.
		assertThrows(PkiException.class, () -> PKIManager.importX509BC("Altro", utef.getPath(), Ambiente.PASSWORD, new byte[][] { cert }));
		assertArrayEquals(prima, Files.readAllBytes(utef.toPath()));
	}

	@Test
	@Order(3)
	void certificateListShowsUsageAndValidity() throws Exception {
		List<String> righe = new ArrayList<>();
		for (String file : new String[] { "UTEF.P12", "UTEC.P12" }) {
			for (X509Certificate cert : PKIManager.getCertificateList(new File(certificati, file).getPath(), Ambiente.PASSWORD)) {
				GestoreCertificato gc = new GestoreCertificato(cert);
				righe.add(gc.getKeyUsage(cert) + " " + gc.getValidityStatus(cert));
			}
		}
		// One line per certificate, in the order the files are read: UTEF.P12 gives the signing
		// certificate and UTEC.P12 the encryption one, and both are valid.
		assertEquals(List.of("Firma Valido", "Cifra Valido"), righe);
		GestoreCertificato firma = new GestoreCertificato(certificati.getPath(), Ambiente.PASSWORD);
		// The CF read through the folder-and-password constructor must equal the one read from its
		// certificate alone, while getCF2 gives ERRORE here.
		assertEquals(new GestoreCertificato(firma.getCertificate()).getCF(), firma.getCF());
		assertEquals("ERRORE", firma.getCF2());
	}

	@Test
	@Order(4)
	void passwordChangeRewritesBothKeystores() throws Exception {
		// Settings are saved again because earlier tests, in this class or in others, may have
		// changed them.
		Servizio.get().ambiente.configura();
		Fx.call(() -> {
			CambiaPasswordProtezioneController page = new CambiaPasswordProtezioneController();
			page.setMainApp(Fx.mainGenCer());
			Fx.page("CambiaPasswordProtezione", page);
			((PasswordField) page.panel.lookup("#passwordOriginaria")).setText(Ambiente.PASSWORD);
			((PasswordField) page.panel.lookup("#nuovaPassword")).setText("NUOVA5678");
			((PasswordField) page.panel.lookup("#confermaNuovaPassword")).setText("NUOVA5678");
			((Button) page.panel.lookup("#btnCambiaPassword")).fire();
			return null;
		});
		for (String file : new String[] { "UTEF.P12", "UTEC.P12" }) {
			// Each keystore must open with the new password and yield the key of its first alias
			// under that password, while the old password must now fail.
			KeyStore ks = open(file, "NUOVA5678");
			String alias = ks.aliases().nextElement();
			assertTrue(ks.getKey(alias, "NUOVA5678".toCharArray()) != null);
			assertThrows(Exception.class, () -> open(file, Ambiente.PASSWORD));
		}
	}
}
