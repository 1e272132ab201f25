package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.firma.FirmaConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.swing.JTextArea;

/**
 * "Firma": every file of the "da firmare" folder is signed with the key of UTEF.P12 (CMS SignedData
 * holding the content) and written to "firmati" as name.p7m.
 */
public class RunFirma extends Procedura {

	public void avvia(String password, JTextArea messaggi) throws Exception {
		FirmaConfig config = new FirmaConfig();
		messaggio(messaggi, "Firma dei file di " + config.getDaFirmareDirPath());
		KeyStore.PrivateKeyEntry chiave = chiave(apri(config.getCertifDirPath(), "UTEF.P12", password), password);
		elabora(fileDa(config.getDaFirmareDirPath()), file -> {
			File out = new File(config.getFirmatiDirPath(), file.getName() + ".p7m");
			Files.write(out.toPath(), firma(leggi(file), chiave));
			return "firmato in " + out.getName();
		}, "firma", config.getEsitiDirPath(), messaggi);
	}
}
