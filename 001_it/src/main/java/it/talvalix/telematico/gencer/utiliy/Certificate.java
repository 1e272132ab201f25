package it.talvalix.telematico.gencer.utiliy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * An X.509 certificate read from a file.
 */
public class Certificate {

	private final X509Certificate certificate;

	public Certificate(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	/** The size in bits of the certificate's RSA key. */
	public int getlength() {
		return ((RSAPublicKey) certificate.getPublicKey()).getModulus().bitLength();
	}
}
