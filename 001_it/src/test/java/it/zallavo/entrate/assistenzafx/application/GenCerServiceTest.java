/*
 * Exercises GenCer's sending of req.ccc and download of certif.in against the agency server that
 * Servizio starts. The download test reads certif.in as two int lengths followed by the signing
 * and the encryption certificate. It then checks each certificate's public key against the key
 * pair stored in UTEF.P12 and UTEC.P12.
 */
package it.zallavo.entrate.assistenzafx.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import org.junit.jupiter.api.Test;

/** GenCer's send and download against the agency stand-in. */
class GenCerServiceTest {

	@Test
	void sendGivesAProtocol() throws Exception {
		String esito = Servizio.get().invia("segreta1");
		// A success starts with page code 00 and contains a 17-digit protocol bounded by
		// non-digits; (?s) lets the dot match across line breaks in the message.
		assertTrue(esito.matches("(?s)00\\D*\\d{17}\\D.*"), esito);
	}

	@Test
	void downloadGivesTheCertificatesOfBothKeys() throws Exception {
		Servizio servizio = Servizio.get();
		try (DataInputStream in = new DataInputStream(new FileInputStream(servizio.inviaEScarica()))) {
			byte[] firma = new byte[in.readInt()];
			byte[] cifra = new byte[in.readInt()];
			in.readFully(firma);
			in.readFully(cifra);
			assertEquals(publicKey(servizio, "UTEF.P12", "Sign_Keypair0"), certificateKey(firma));
			assertEquals(publicKey(servizio, "UTEC.P12", "Crypt_Keypair0"), certificateKey(cifra));
		}
	}

	@Test
	void wrongCredentialsGivePageCode09() throws Exception {
		// segreta1 is the only password registered for UTENTE01 in users.properties, so this one
		// is refused.
		assertTrue(Servizio.get().invia("sbagliata").startsWith("09"));
	}

	private static PublicKey certificateKey(byte[] der) throws Exception {
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
	}

	private static PublicKey publicKey(Servizio servizio, String file, String alias) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(servizio.ambiente.certificati, file))) {
			ks.load(in, Ambiente.PASSWORD.toCharArray());
		}
		return ks.getCertificate(alias).getPublicKey();
	}
}
