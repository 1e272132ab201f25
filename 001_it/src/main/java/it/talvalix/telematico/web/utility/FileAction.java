/*
 * Runs one upload or one download per call and logs its outcome. sendFiles builds a WebClient,
 * runs it synchronously, then logs either the fixed 401 text or the client's collected reply
 * message to standard output and the info log. downFiles follows the same pattern with a
 * WebClientDown and its download outcome. Each call also replaces a static bean holding that
 * outcome text, so the static fields keep only the latest result. Exceptions from run propagate to
 * the caller, and nothing is logged here in that case.
 */
package it.talvalix.telematico.web.utility;

import it.talvalix.telematico.model.bean.DownloadCertificato;
import it.talvalix.telematico.model.bean.InviaFile;
import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.util.List;

public class FileAction {
	
	/**
	 * Shared by all callers and reassigned on every sendFiles call.
	 */
	private static InviaFile inviaFile = null;
    private static DownloadCertificato downCert = null;

    public static WebClient sendFiles(UserInfo userInfo, List<String> fileNames, String dirInviati, String urlInvio, String proxyHost, String proxyPort) throws Exception {
        WebClient client = new WebClient(userInfo, fileNames, dirInviati, urlInvio, proxyHost, proxyPort);
        client.run();
        
        // Page code "09" comes either from an HTTPS 401 or from the first two characters of the
        // server reply. Both cases log the fixed credentials text, Messages.web_httperror_401_log.
        if ("09".equalsIgnoreCase(client.getPageCode())) {
    		System.out.println("esito invio: <" + Messages.web_httperror_401_log + ">");
    		IOUtility.scriviInfoLog(FileAction.class.getName(), "esito invio: <" + Messages.web_httperror_401_log + ">");
    	} else {
    		System.out.println("esito invio: <"+client.getEsitoInvioMessage()+">");
    		IOUtility.scriviInfoLog(FileAction.class.getName(), "esito invio: <"+client.getEsitoInvioMessage()+">");
    	}
    	
    	inviaFile = new InviaFile();
    	inviaFile.setResponseInvio(client.getEsitoInvioMessage());
    	    	
    	// Returned so the caller can read the page code and outcome message itself.
    	return client;
    	
    }

    public static WebClientDown downFiles(UserInfo userInfo, List<String> fileNames, String dirRicevuti, String protocollo, String urlDown, String proxyHost, String proxyPort) throws Exception {
    	WebClientDown client = new WebClientDown(userInfo, fileNames, dirRicevuti, protocollo, urlDown, proxyHost, proxyPort);
	    client.run();
	    	    
	    System.out.println("esito download: <"+client.getEsitoDownCert()+">");
	    IOUtility.scriviInfoLog(FileAction.class.getName(), "esito download: <"+client.getEsitoDownCert()+">");
	    
	    downCert = new DownloadCertificato();
	    downCert.setResponseDownload(client.getEsitoDownCert());
	    
	    return client;
	    
    }

}
