package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.swing.JTextArea;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;

/**
 * "Apri ricevute": every receipt of the "da elaborare" folder (encrypted for the user's encryption
 * certificate, holding the receipt signed by the agency) is decrypted with the key of UTEC.P12 and
 * written to "elaborati" as name.p7m, the signed receipt; a signature that does not verify is
 * reported and the receipt is not written.
 */
public class RunApriRicevute extends Procedura {

	public void avvia(String password, JTextArea messaggi) throws Exception {
		ApriRicevuteConfig config = new ApriRicevuteConfig();
		messaggio(messaggi, "Apertura delle ricevute di " + config.getDaElaborareDirPath());
		KeyStore.PrivateKeyEntry chiave = chiave(apri(config.getCertifDirPath(), "UTEC.P12", password), password);
		elabora(fileDa(config.getDaElaborareDirPath()), file -> {
			CMSEnvelopedData busta = new CMSEnvelopedData(leggi(file));
			RecipientInformation destinatario = busta.getRecipientInfos().getRecipients().iterator().next();
			byte[] firmata = destinatario.getContent(new JceKeyTransEnvelopedRecipient(chiave.getPrivateKey()));
			verificata(firmata);
			File out = new File(config.getElaborateDirPath(), senzaEstensione(file.getName()) + ".p7m");
			Files.write(out.toPath(), firmata);
			return "aperta in " + out.getName();
		}, "apriricevute", config.getEsitiDirPath(), messaggi);
	}
}
