package it.zallavo.entrate.crypto.telem;

import it.talvalix.telematico.gencer.utiliy.PKIManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Key pairs and certificate requests of the security environment: the PKCS12 keystore holding the
 * private key, and the PKCS#10 request sent to the agency; then the import of the certificate the
 * agency issues.
 */
public class Pkcs10 {

	/** Subject of the placeholder certificate that stands in the keystore until the import. */
	public static final String CF_PROVVISORIO = "AAABBB66L88GG13R";

	private static final String KEYSTORE_TYPE = "PKCS12";

	public Pkcs10() {
	}

	/**
	 * Writes pathKey/keyStoreName (the private key under alias, protected by password) and
	 * pathKey/fileReq (the DER request for partOfDN + uid, signed with the new key). The pin is not
	 * part of the files.
	 */
	public void generatePkcs10(String uid, String password, String pin, String keyStoreName, String alias,
			String pathKey, String fileReq, String partOfDN, int keySize) throws Exception {
		new File(pathKey).mkdirs();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keySize);
		KeyPair keyPair = generator.generateKeyPair();

		X500Principal provvisorio = new X500Principal("CN=" + CF_PROVVISORIO);
		long now = System.currentTimeMillis();
		X509Certificate placeholder = new JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(provvisorio, BigInteger.valueOf(now), new Date(now),
						new Date(now + 365L * 24 * 3600 * 1000), provvisorio, keyPair.getPublic())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

		KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
		ks.load(null, null);
		ks.setKeyEntry(alias, keyPair.getPrivate(), password.toCharArray(), new Certificate[] { placeholder });
		try (OutputStream out = new FileOutputStream(new File(pathKey, keyStoreName))) {
			ks.store(out, password.toCharArray());
		}

		byte[] request = PKIManager.createPKCS10(partOfDN + uid, keyPair);
		Files.write(new File(pathKey, fileReq).toPath(), request);
	}

	/** The certificate as PEM or Base64 text. */
	public void importCertificate(String cert, String keystorePassword, String keystoreFile, String alias, String dir)
			throws Exception {
		importCertificate(cert.getBytes(StandardCharsets.US_ASCII), keystorePassword, keystoreFile, alias, dir);
	}

	/**
	 * Puts cert as the chain of the key under alias in dir/keystoreFile. The file is replaced only
	 * once the new keystore is written, so a failure leaves it as it was.
	 */
	public void importCertificate(byte[] cert, String keystorePassword, String keystoreFile, String alias, String dir)
			throws Exception {
		File file = new File(dir, keystoreFile);
		char[] psw = keystorePassword.toCharArray();
		KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, psw);
		}
		Key key = ks.getKey(alias, psw);
		if (key == null) {
			throw new Exception("Il keystore " + keystoreFile + " non contiene la chiave " + alias);
		}
		Certificate certificate = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert));
		ks.setKeyEntry(alias, key, psw, new Certificate[] { certificate });

		File temp = new File(dir, keystoreFile + ".tmp");
		try (OutputStream out = new FileOutputStream(temp)) {
			ks.store(out, psw);
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
