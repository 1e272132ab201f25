/*
 * Sets up a multi-file install in a given folder for the tests: the constructor points
 * multifile.path at it, generates the sign and cypher keystores into certificati and saves the
 * folders of Autentica, Firma and Apri ricevute. certificati then has an AgencyServer issue the
 * certificates for the generated requests and imports them; it must run after the constructor
 * because it reads the request files the generator wrote.
 */
package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;
import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematici.multifile.firma.FirmaConfig;
import it.talvalix.telematico.gencer.utiliy.Encrypter;
import it.talvalix.telematico.gencer.utiliy.KeystoreGenerator;
import it.zallavo.entrate.crypto.telem.Pkcs10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.agency.AgencyServer;

/** A multi-file install with the folders of the procedures and a GenCer environment, for the tests. */
final class Ambiente {

	/**
	 * Password of both generated keystores, also used to load and import into them.
	 */
	static final String PASSWORD = "PROVA1234";

	final Path dir;
	final Path certificati;

	Ambiente(Path dir) throws Exception {
		this.dir = dir;
		// Set before any configuration below is built.
		System.setProperty("multifile.path", dir.toString());
		certificati = dir.resolve("certificati");
		KeystoreGenerator generator = new KeystoreGenerator();
		// Each call writes a 4096-bit key pair into its keystore plus the matching request file,
		// f.p10 or c.p10, which certificati later reads.
		generator.generateSign("RSSMRA85T10A562S-000", PASSWORD, "PIN", "UTEF.P12", "Sign_Keypair0", certificati.toString(), "f.p10", "CN=", 4096);
		generator.generateCypher("RSSMRA85T10A562S-000", PASSWORD, "PIN", "UTEC.P12", "Crypt_Keypair0", certificati.toString(), "c.p10", "CN=", 4096);
		// Each array follows the CartelleConfig slot order: input, output, certificati, esiti.
		new AutenticaConfig().aggiornaFile(cartelle("daAutenticare", "autenticati", "certificati", "esiti"));
		new FirmaConfig().aggiornaFile(cartelle("daFirmare", "firmati", "certificati", "esiti"));
		new ApriRicevuteConfig().aggiornaFile(cartelle("ricevute", "elaborati", "certificati", "esiti"));
	}

	String[] cartelle(String... nomi) throws Exception {
		String[] path = new String[nomi.length];
		for (int i = 0; i < nomi.length; i++) {
			// createDirectories also succeeds when the folder already exists, so shared folders
			// such as certificati can be listed again.
			path[i] = Files.createDirectories(dir.resolve(nomi[i])).toString();
		}
		return path;
	}

	X509Certificate certificato(String file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(certificati.resolve(file))) {
			ks.load(in, PASSWORD.toCharArray());
		}
		// Returns the certificate of the first alias the keystore lists.
		return (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
	}

	static AgencyServer agenzia(Path data) throws Exception {
		return new AgencyServer(data.toFile(), 0);
	}

	/** Has the agency issue the certificates of this environment, as GenCer asks, and imports them. */
	void certificati(AgencyServer agenzia) throws Exception {
		byte[] firma = Files.readAllBytes(certificati.resolve("f.p10"));
		byte[] cifra = Files.readAllBytes(certificati.resolve("c.p10"));
		ByteArrayOutputStream richiesta = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(richiesta);
		// Request layout: a field left-justified and space-padded to 20 characters, the two
		// request lengths as big-endian ints, then both requests, signing first.
		out.writeBytes(String.format("%-20s", "REVOCA1234567890"));
		out.writeInt(firma.length);
		out.writeInt(cifra.length);
		out.write(firma);
		out.write(cifra);
		Path temp = Files.write(dir.resolve("temp_req"), richiesta.toByteArray());
		Path servizio = dir.resolve("servizio.cer");
		Path conf = dir.resolve("Cryptotools.properties");
		// Files.copy throws FileAlreadyExistsException when the target exists, so certificati runs
		// once per folder.
		Files.copy(Ambiente.class.getResourceAsStream("/entratel/certstore/trusted/servizio.cer"), servizio);
		Files.copy(Ambiente.class.getResourceAsStream("/entratel/crypto_conf/Cryptotools.properties"), conf);
		new Encrypter(null, conf.toString()).streamEncrypt(temp, dir.resolve("req.der"), servizio);
		ByteArrayOutputStream ccc = new ByteArrayOutputStream();
		ccc.write("PKS100000A".getBytes());
		ccc.write(Files.readAllBytes(dir.resolve("req.der")));
		// The protocol is the first run of 17 digits in the reply; group throws
		// IllegalStateException when there is none.
		Matcher protocollo = Pattern.compile("[0-9]{17}").matcher(new String(agenzia.invio(ccc.toByteArray())));
		protocollo.find();
		DataInputStream certif = new DataInputStream(new ByteArrayInputStream(agenzia.downCert(protocollo.group())));
		// After three leading bytes, the reply mirrors the request layout: two big-endian lengths,
		// then the signing and the cypher certificate.
		certif.readFully(new byte[3]);
		byte[] certFirma = new byte[certif.readInt()];
		byte[] certCifra = new byte[certif.readInt()];
		certif.readFully(certFirma);
		certif.readFully(certCifra);
		// Each certificate goes into the keystore and alias its key pair was generated under.
		new Pkcs10().importCertificate(certFirma, PASSWORD, "UTEF.P12", "Sign_Keypair0", certificati.toString());
		new Pkcs10().importCertificate(certCifra, PASSWORD, "UTEC.P12", "Crypt_Keypair0", certificati.toString());
	}

	static PrivateKey chiaveServizio() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = AgencyServer.class.getResourceAsStream("/agency/agency.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		// getKey returns null when the keystore has no entry under that alias.
		return (PrivateKey) ks.getKey("service", "changeit".toCharArray());
	}
}
