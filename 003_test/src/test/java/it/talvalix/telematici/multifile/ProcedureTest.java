/*
 * Runs the authenticate, sign and open-receipt procedures in one temporary folder that Ambiente
 * prepares, and checks their output with Bouncy Castle. Signatures are verified with the user's
 * certificate, and envelopes are opened with the service key. No network is used: the receipt to
 * open is built offline by AgencyServer.ricevuta. Each test sets multifile.path to this folder
 * itself, because other test classes set the same property to their own folders.
 */
package it.talvalix.telematici.multifile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JTextArea;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Authenticate, sign and open receipts, on an environment made by GenCer's KeystoreGenerator. */
class ProcedureTest {

	@TempDir
	static Path dir;
	static Ambiente ambiente;

	@BeforeAll
	static void ambiente() throws Exception {
		ambiente = new Ambiente(dir);
	}

	/** The content of a SignedData whose signature verifies with the certificate. */
	static byte[] verificato(byte[] firmata, X509Certificate cert) throws Exception {
		CMSSignedData signed = new CMSSignedData(firmata);
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		return (byte[]) signed.getSignedContent().getContent();
	}

	@Test
	void autenticaSignsAndEncryptsForTheService() throws Exception {
		System.setProperty("multifile.path", dir.toString());
		Files.writeString(dir.resolve("daAutenticare/dichiarazione.txt"), "riga 1\nriga 2\n");
		new RunAutentica().avvia(Ambiente.PASSWORD, new JTextArea());
		byte[] ccf = Files.readAllBytes(dir.resolve("autenticati/dichiarazione.ccf"));
		// The .ccf is a CMS envelope; its first recipient, opened with the service's private key,
		// gives the SignedData, which is then verified with the certificate from UTEF.P12.
		byte[] firmata = new CMSEnvelopedData(ccf).getRecipientInfos().getRecipients().iterator().next()
				.getContent(new JceKeyTransEnvelopedRecipient(Ambiente.chiaveServizio()));
		assertEquals("riga 1\nriga 2\n", new String(verificato(firmata, ambiente.certificato("UTEF.P12"))));
	}

	@Test
	void firmaSigns() throws Exception {
		System.setProperty("multifile.path", dir.toString());
		Files.writeString(dir.resolve("daFirmare/lettera.txt"), "testo");
		new RunFirma().avvia(Ambiente.PASSWORD, new JTextArea());
		byte[] p7m = Files.readAllBytes(dir.resolve("firmati/lettera.txt.p7m"));
		assertEquals("testo", new String(verificato(p7m, ambiente.certificato("UTEF.P12"))));
	}

	@Test
	void apriRicevuteOpensAReceiptForTheEncryptionKey() throws Exception {
		System.setProperty("multifile.path", dir.toString());
		// The receipt is encrypted for the certificate in UTEC.P12; the procedure is expected to
		// turn ricevute/<protocol>.rel into elaborati/<protocol>.p7m.
		byte[] ricevuta = Ambiente.agenzia(dir.resolve("agenzia")).ricevuta("RICEVUTA".getBytes(), ambiente.certificato("UTEC.P12"));
		Files.write(dir.resolve("ricevute/26121700000000001.rel"), ricevuta);
		new RunApriRicevute().avvia(Ambiente.PASSWORD, new JTextArea());
		byte[] aperta = Files.readAllBytes(dir.resolve("elaborati/26121700000000001.p7m"));
		assertArrayEquals("RICEVUTA".getBytes(), (byte[]) new CMSSignedData(aperta).getSignedContent().getContent());
	}

	@Test
	void wrongPasswordStopsEachProcedureBeforeWriting() throws Exception {
		System.setProperty("multifile.path", dir.toString());
		Files.writeString(dir.resolve("daFirmare/altro.txt"), "x");
		Files.writeString(dir.resolve("daAutenticare/altro.txt"), "x");
		Files.write(dir.resolve("ricevute/altra.rel"), new byte[] { 1 });
		// Each procedure gets SBAGLIATA1 and must throw an exception whose message contains
		// "password".
		for (Executable run : List.<Executable>of(() -> new RunFirma().avvia("SBAGLIATA1", new JTextArea()),
				() -> new RunAutentica().avvia("SBAGLIATA1", new JTextArea()),
				() -> new RunApriRicevute().avvia("SBAGLIATA1", new JTextArea()))) {
			assertTrue(assertThrows(Exception.class, run).getMessage().contains("password"));
		}
		// The inputs were written first, so a missing output shows that the procedure stopped
		// before writing, not that it had nothing to do.
		assertTrue(Files.notExists(dir.resolve("firmati/altro.txt.p7m")));
		assertTrue(Files.notExists(dir.resolve("autenticati/altro.ccf")));
		assertTrue(Files.notExists(dir.resolve("elaborati/altra.p7m")));
	}
}
