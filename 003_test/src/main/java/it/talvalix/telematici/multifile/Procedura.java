package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematico.model.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTextArea;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * What the multi-file procedures share: each file of an input folder is handled in turn, with
 * progress in the text area and the run's log, and the outcome of every file goes to a file in
 * the "esiti" folder. The keys come from the security environment GenCer writes.
 */
public abstract class Procedura {

	protected final LogUtil logger = new LogUtil();

	protected Procedura() {
		Security.addProvider(new BouncyCastleProvider());
	}

	public LogUtil getLogger() {
		return logger;
	}

	/** What is done to one file; the result is the line of the outcome. */
	protected interface Passo {
		String esegui(File file) throws Exception;
	}

	protected void messaggio(JTextArea messaggi, String testo) {
		messaggi.append("\n" + testo);
		logger.log(testo);
	}

	/** The files of the folder in name order; none stops the run with a message. */
	protected List<File> fileDa(String cartella) throws Exception {
		File[] file = new File(cartella).listFiles(File::isFile);
		if (file == null || file.length == 0) {
			throw new Exception("ERRORE: la cartella " + cartella + " non contiene file da elaborare.");
		}
		List<File> lista = new ArrayList<>(Arrays.asList(file));
		Collections.sort(lista);
		return lista;
	}

	/** Handles every file, then writes the outcomes of the procedure into esitiDir (when set). */
	protected void elabora(List<File> file, Passo passo, String procedura, String esitiDir, JTextArea messaggi)
			throws IOException {
		List<String> esiti = new ArrayList<>();
		for (File f : file) {
			String esito;
			try {
				esito = passo.esegui(f);
			} catch (Exception e) {
				esito = "ERRORE: " + e.getMessage();
			}
			esiti.add(f.getName() + ": " + esito);
			messaggio(messaggi, f.getName() + ": " + esito);
		}
		File out = scriviEsiti(esitiDir, procedura, esiti);
		if (out != null) {
			messaggio(messaggi, "Esito scritto in " + out.getAbsolutePath());
		}
	}

	/** Writes the outcomes into esitiDir as esito_procedura_time.txt; null when esitiDir is not set. */
	protected static File scriviEsiti(String esitiDir, String procedura, List<String> esiti) throws IOException {
		if (esitiDir == null || esitiDir.isEmpty()) {
			return null;
		}
		File out = new File(esitiDir, "esito_" + procedura + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
		try (PrintWriter pw = new PrintWriter(out, "UTF-8")) {
			esiti.forEach(pw::println);
		}
		return out;
	}

	/** The user of the services (user and PIN upper-cased) for the subject served; none: the user. */
	protected static UserInfo userInfo(WebUser utente, String cfIncaricante, String sedeIncaricante) {
		UserInfo ui = new UserInfo();
		ui.setUtenteServizi(utente.getName().trim().toUpperCase());
		ui.setPasswordServizi(utente.getPassword());
		ui.setPincode(utente.getPinCode().trim().toUpperCase());
		ui.setUtenteDelegante(cfIncaricante.isEmpty() ? ui.getUtenteServizi() : cfIncaricante);
		ui.setSedeDelegante(sedeIncaricante);
		return ui;
	}

	/** The keystore of the environment, opened with the password; it must exist and open. */
	protected KeyStore apri(String cartella, String nome, String password) throws Exception {
		File file = new File(cartella, nome);
		if (!file.isFile()) {
			throw new Exception("ERRORE: l'ambiente di sicurezza " + cartella + " non contiene " + nome + ".");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password.toCharArray());
		} catch (IOException e) {
			throw new Exception("ERRORE: la password non apre l'ambiente di sicurezza (" + nome + ").");
		}
		return ks;
	}

	/** The first key entry of the keystore: its private key and certificate. */
	protected static KeyStore.PrivateKeyEntry chiave(KeyStore ks, String password) throws Exception {
		for (String alias : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(alias)) {
				return (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(password.toCharArray()));
			}
		}
		throw new Exception("ERRORE: l'ambiente di sicurezza non contiene chiavi.");
	}

	/** CMS SignedData holding the content, signed with the key and carrying its certificate. */
	protected static byte[] firma(byte[] contenuto, KeyStore.PrivateKeyEntry chiave) throws Exception {
		X509Certificate cert = (X509Certificate) chiave.getCertificate();
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(chiave.getPrivateKey()), cert));
		generator.addCertificates(new JcaCertStore(List.of(cert)));
		return generator.generate(new CMSProcessableByteArray(contenuto), true).getEncoded();
	}

	/** The signed data, once the signature of every signer verifies with the certificate it carries. */
	protected static CMSSignedData verificata(byte[] p7m) throws Exception {
		CMSSignedData firmata = new CMSSignedData(p7m);
		for (SignerInformation firmatario : firmata.getSignerInfos().getSigners()) {
			X509CertificateHolder cert = (X509CertificateHolder) firmata.getCertificates().getMatches(firmatario.getSID()).iterator().next();
			if (!firmatario.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
				throw new Exception("la firma della ricevuta non e' valida");
			}
		}
		return firmata;
	}

	protected static byte[] leggi(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	protected static String senzaEstensione(String nome) {
		int punto = nome.lastIndexOf('.');
		return punto > 0 ? nome.substring(0, punto) : nome;
	}
}
