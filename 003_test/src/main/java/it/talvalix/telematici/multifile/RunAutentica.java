package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematico.common.Constants;
import it.talvalix.telematico.gencer.utiliy.Encrypter;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.swing.JTextArea;

/**
 * "Autentica": every file of the "da autenticare" folder is signed with the key of UTEF.P12 (CMS
 * SignedData holding the content), then encrypted for the agency's service certificate that GenCer
 * ships (Encrypter's CMS envelope), and written to "autenticati" as name.ccf, the file that
 * "Invio" sends.
 */
public class RunAutentica extends Procedura {

	public void avvia(String password, JTextArea messaggi) throws Exception {
		AutenticaConfig config = new AutenticaConfig();
		messaggio(messaggi, "Autenticazione dei file di " + config.getDaAutenticareDirPath());
		KeyStore.PrivateKeyEntry chiave = chiave(apri(config.getCertifDirPath(), "UTEF.P12", password), password);
		// GenCer's service certificate and crypto settings, copied to its data folder
		IOUtility.createApplicationDir();
		String entratel = Constants.BASEDIR + File.separator + "entratel" + File.separator;
		File[] trusted = new File(entratel + "certstore" + File.separator + "trusted").listFiles(File::isFile);
		if (trusted == null || trusted.length != 1) {
			throw new Exception("ERRORE: certificato del servizio non trovato in " + entratel + "certstore");
		}
		Encrypter encrypter = new Encrypter(null, entratel + "crypto_conf" + File.separator + "Cryptotools.properties");
		elabora(fileDa(config.getDaAutenticareDirPath()), file -> {
			File firmato = File.createTempFile("firmato", ".p7m");
			try {
				Files.write(firmato.toPath(), firma(leggi(file), chiave));
				File out = new File(config.getAutenticatiDirPath(), senzaEstensione(file.getName()) + ".ccf");
				encrypter.streamEncrypt(firmato.toPath(), out.toPath(), trusted[0].toPath());
				return "autenticato in " + out.getName();
			} finally {
				firmato.delete();
			}
		}, "autentica", config.getEsitiDirPath(), messaggi);
	}
}
