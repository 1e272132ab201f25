package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;
import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematici.multifile.firma.FirmaConfig;
import it.talvalix.telematico.gencer.utiliy.KeystoreGenerator;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import stubs.agency.AgencyServer;

/** A multi-file install with the folders of the procedures and a GenCer environment, for the tests. */
final class Ambiente {

	static final String PASSWORD = "PROVA1234";

	final Path dir;
	final Path certificati;

	Ambiente(Path dir) throws Exception {
		this.dir = dir;
		System.setProperty("multifile.path", dir.toString());
		certificati = dir.resolve("certificati");
		KeystoreGenerator generator = new KeystoreGenerator();
		generator.generateSign("RSSMRA85T10A562S-000", PASSWORD, "PIN", "UTEF.P12", "Sign_Keypair0", certificati.toString(), "f.p10", "CN=", 4096);
		generator.generateCypher("RSSMRA85T10A562S-000", PASSWORD, "PIN", "UTEC.P12", "Crypt_Keypair0", certificati.toString(), "c.p10", "CN=", 4096);
		new AutenticaConfig().aggiornaFile(cartelle("daAutenticare", "autenticati", "certificati", "esiti"));
		new FirmaConfig().aggiornaFile(cartelle("daFirmare", "firmati", "certificati", "esiti"));
		new ApriRicevuteConfig().aggiornaFile(cartelle("ricevute", "elaborati", "certificati", "esiti"));
	}

	String[] cartelle(String... nomi) throws Exception {
		String[] path = new String[nomi.length];
		for (int i = 0; i < nomi.length; i++) {
			path[i] = Files.createDirectories(dir.resolve(nomi[i])).toString();
		}
		return path;
	}

	X509Certificate certificato(String file) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(certificati.resolve(file))) {
			ks.load(in, PASSWORD.toCharArray());
		}
		return (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
	}

	static AgencyServer agenzia(Path data) throws Exception {
		return new AgencyServer(data.toFile(), 0);
	}

	static PrivateKey chiaveServizio() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = AgencyServer.class.getResourceAsStream("/agency/agency.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		return (PrivateKey) ks.getKey("service", "changeit".toCharArray());
	}
}
