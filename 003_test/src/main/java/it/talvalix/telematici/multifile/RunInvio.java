package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.web.utility.FileAction;
import it.talvalix.telematico.web.utility.WebClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

/**
 * "Invio": every file of the "da inviare" folder is sent to the agency with the user's credentials,
 * the proxy and the subject of InvioConfig (none: on one's own behalf), through GenCer's client; a
 * file accepted moves to "inviati", and its protocol (or the error) goes to the outcome.
 */
public class RunInvio extends Procedura {

	public void avvia(WebUser utente, JTextArea messaggi) throws Exception {
		InvioConfig config = new InvioConfig();
		IOUtility.creaSessionLog();
		UserInfo ui = userInfo(utente, config.getCfIncaricante(), config.getSedeIncaricante());
		String url = new Service().getUrl("urlInvio");
		messaggio(messaggi, "Invio dei file di " + config.getPathDaInviare() + " a " + url);
		elabora(fileDa(config.getPathDaInviare()), file -> {
			WebClient client = FileAction.sendFiles(ui, List.of(file.getPath()), config.getPathInviati(), url,
					config.getProxyUrl(), config.getProxyPort());
			String risposta = client.getEsitoInvioMessage().trim();
			if (!"00".equals(client.getPageCode())) {
				throw new Exception("codice " + client.getPageCode() + " " + risposta);
			}
			Files.move(file.toPath(), new File(config.getPathInviati(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			Matcher protocollo = Pattern.compile("[0-9]{17}").matcher(risposta);
			return "inviato, protocollo " + (protocollo.find() ? protocollo.group() : "?") + " (" + risposta + ")";
		}, "invio", config.getEsitiDirPath(), messaggi);
	}
}
