/*
 * Reads the content-cipher choice once, when the object is built, and keeps the JCE provider. Each
 * streamEncrypt call then loads the recipient certificate and streams the plain file through a CMS
 * enveloped-data generator into the output file. The same instance can encrypt any number of files
 * with that algorithm and provider.
 */
package it.talvalix.telematico.gencer.utiliy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Encrypts files for a recipient certificate as CMS EnvelopedData, with the content cipher named in
 * Cryptotools.properties (key "encryption.algorithm": an OID, or AES128_CBC, AES256_CBC,
 * DES_EDE3_CBC).
 */
public class Encrypter {

	private final Provider provider;
	private final ASN1ObjectIdentifier algoritmo;

	/** provider: the JCE provider to use; null means BouncyCastle. */
	public Encrypter(Provider provider, String cryptoConfPath) throws IOException {
		// A null argument gets a fresh BouncyCastle provider. It is not registered globally; it is
		// handed explicitly to each builder below.
		this.provider = (provider != null) ? provider : new BouncyCastleProvider();
		Properties conf = new Properties();
		try (InputStream in = new FileInputStream(cryptoConfPath)) {
			conf.load(in);
		}
		// A missing key falls back to AES256_CBC. Trimming stops stray spaces after the value from
		// defeating the name comparisons.
		String nome = conf.getProperty("encryption.algorithm", "AES256_CBC").trim();
		// Only the three exact, case-sensitive names map to constants. Anything else, for example
		// "2.16.840.1.101.3.4.1.2", is parsed as a dotted OID, and a string that is not a valid
		// OID makes the constructor throw.
		algoritmo = nome.equals("AES128_CBC") ? CMSAlgorithm.AES128_CBC
				: nome.equals("DES_EDE3_CBC") ? CMSAlgorithm.DES_EDE3_CBC
				: nome.equals("AES256_CBC") ? CMSAlgorithm.AES256_CBC : new ASN1ObjectIdentifier(nome);
	}

	/** Writes to out the EnvelopedData of plain for the certificate in recipientCert. */
	public void streamEncrypt(Path plain, Path out, Path recipientCert) throws Exception {
		// The recipient certificate is read again on every call. Nothing is cached between files.
		X509Certificate cert;
		try (InputStream in = Files.newInputStream(recipientCert)) {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
		// Key transport: the random content key is wrapped with this certificate's public key, so
		// only its private-key holder can open the result.
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(provider));
		// Resources close in reverse order: the input first, then the encrypting stream, then the
		// file. That order lets the encrypting stream write its final block and the CMS trailer
		// into the file before the file closes.
		try (OutputStream file = Files.newOutputStream(out);
				OutputStream cifrato = generator.open(file,
						new JceCMSContentEncryptorBuilder(algoritmo).setProvider(provider).build());
				InputStream in = Files.newInputStream(plain)) {
			// The content is copied in chunks, so a large file is never held whole in memory.
			in.transferTo(cifrato);
		}
	}
}
