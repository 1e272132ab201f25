/*
 * Exercises the security-environment steps end to end. One test generates the signing and
 * encryption keystores with their PKCS#10 requests and verifies them. Another encrypts a file for
 * the service certificate and decrypts it with the matching private key from a test keystore. A
 * third builds the summary PDF from the shared page data. The tests use temporary folders, except
 * the PDF test, which writes into Constants.BASEDIR and fills the static Main.map.
 */
package it.talvalix.telematico.gencer.utiliy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematico.common.Constants;
import it.zallavo.entrate.assistenzafx.application.InformazioniUtenteController;
import it.zallavo.entrate.assistenzafx.application.Main;
import it.zallavo.entrate.assistenzafx.application.PDFGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AmbienteSicurezzaTest {

	/** The agency stand-in's keystore (stubs/), holding the service key. */
	static KeyStore agency() throws Exception {
		// Opens the bundled PKCS12 resource that holds the private key matching the service
		// certificate.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// A missing resource yields a null stream. KeyStore.load with null creates an empty
		// keystore, so the problem would only surface at getKey.
		try (InputStream in = AmbienteSicurezzaTest.class.getResourceAsStream("/agency/agency.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		return ks;
	}

	@Test
	void generatesBothKeystoresAndTheirRequests(@TempDir Path dir) throws Exception {
		KeystoreGenerator generator = new KeystoreGenerator();
		String d = dir.toString();
		// Both keystores and both requests are written into the same temporary folder, each with a
		// 4096-bit key.
		generator.generateSign("RSSMRA85T10A562S-000", "PROVA1234", "0123456789ABCDEF", InformazioniUtenteController.SIGN_KEYSTORE,
				InformazioniUtenteController.SIGN_ALIAS, d, "reqfirma.p10", InformazioniUtenteController.PART_OF_DN, 4096);
		generator.generateCypher("RSSMRA85T10A562S-000", "PROVA1234", "0123456789ABCDEF", InformazioniUtenteController.CRYPT_KEYSTORE_UTEC,
				InformazioniUtenteController.CRYPT_ALIAS, d, "reqcifra.p10", InformazioniUtenteController.PART_OF_DN, 4096);
		// These expected names and aliases only match if the controller constants equal
		// "UTEF.P12"/"Sign_Keypair0" and "UTEC.P12"/"Crypt_Keypair0".
		check(dir, "UTEF.P12", "Sign_Keypair0", "reqfirma.p10");
		check(dir, "UTEC.P12", "Crypt_Keypair0", "reqcifra.p10");

		// The overload without a key size is expected to produce a key of at least 2048 bits.
		generator.generateSign("RSSMRA85T10A562S-000", "PROVA1234", "0123456789ABCDEF", "UTEF2.P12", "Sign_Keypair0", d, "f2.p10",
				InformazioniUtenteController.PART_OF_DN);
		PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Files.readAllBytes(dir.resolve("f2.p10")));
		assertTrue(((RSAPublicKey) p10.getPublicKey()).getModulus().bitLength() >= 2048);
	}

	/**
	 * Opens the keystore with the same password given to the generator. It checks that the
	 * request's signature verifies against its own public key and that this key equals the one in
	 * the keystore's certificate. It also checks that the subject carries the uid.
	 */
	private static void check(Path dir, String file, String alias, String request) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir.toFile(), file))) {
			ks.load(in, "PROVA1234".toCharArray());
		}
		assertTrue(ks.isKeyEntry(alias));
		PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Files.readAllBytes(dir.resolve(request)));
		assertTrue(p10.verify());
		assertEquals(((X509Certificate) ks.getCertificate(alias)).getPublicKey(), p10.getPublicKey());
		assertTrue(p10.getCertificationRequestInfo().getSubject().toString().contains("RSSMRA85T10A562S-000"));
	}

	@Test
	void encryptsForTheServiceCertificate(@TempDir Path dir) throws Exception {
		File cert = new File(getClass().getResource("/entratel/certstore/trusted/servizio.cer").toURI());
		// The service certificate must have a 4096-bit RSA modulus.
		assertEquals(4096, new Certificate(cert).getlength());

		Path plain = Files.writeString(dir.resolve("temp_req"), "richiesta di prova");
		Path conf = new File(getClass().getResource("/entratel/crypto_conf/Cryptotools.properties").toURI()).toPath();
		// A null provider selects BouncyCastle, and the algorithm comes from the bundled
		// Cryptotools.properties.
		new Encrypter(null, conf.toString()).streamEncrypt(plain, dir.resolve("req.der"), cert.toPath());

		PrivateKey key = (PrivateKey) agency().getKey("service", "changeit".toCharArray());
		CMSEnvelopedDataParser parser = new CMSEnvelopedDataParser(Files.readAllBytes(dir.resolve("req.der")));
		// Encrypter adds exactly one recipient, so the first recipient is the one to open.
		RecipientInformation recipient = parser.getRecipientInfos().getRecipients().iterator().next();
		// Decrypting with the matching private key must give back the original bytes exactly.
		assertArrayEquals(Files.readAllBytes(plain), recipient.getContent(new JceKeyTransEnvelopedRecipient(key)));
	}

	/**
	 * The unchecked warning comes from putting entries into the raw static TreeMap.
	 */
	@SuppressWarnings("unchecked")
	@Test
	void printsTheSummaryFromTheData() throws Exception {
		// Main.map is static, so these entries remain visible to any later code in the same JVM.
		Main.map.put("pin", "0123456789ABCDEF");
		Main.map.put("cf", "RSSMRA85T10A562S");
		Main.map.put("pinRevoca", "REVOCA1234567890");
		File pdf = new File(Constants.BASEDIR, "Richiesta certificazione.pdf");
		// Deleting first ensures a file left over from an earlier run cannot make the assertions
		// pass.
		pdf.delete();
		// Uncompressed content streams keep the page text readable in the raw file, so contains
		// can find it.
		com.lowagie.text.Document.compress = false;
		PDFGenerator.createPdf();
		// ISO-8859-1 maps each byte to one character, so binary parts of the PDF decode without
		// error.
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%PDF"));
		assertTrue(text.contains("Codice fiscale: RSSMRA85T10A562S"));
	}
}
