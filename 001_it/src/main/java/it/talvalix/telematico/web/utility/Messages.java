/*
 * Fixed Italian texts for upload outcomes and errors. WebClient's HTTPS path appends
 * web_fileinvio, web_connection, web_hostnotfound, web_httperror and web_httperror_401 to its
 * outcome message. FileAction logs web_httperror_401_log.
 */
package it.talvalix.telematico.web.utility;

public class Messages {
	
	/**
	 * The doubled backslashes put literal backslash-n sequences and escaped quotes into the string
	 * rather than line breaks, unlike web_httperror_401_log, which holds real newlines.
	 */
	public static final String web_invio = "Si è verificato un problema durante la trasmissione del file. \\nL'applicazione non ha avuto dal sistema la risposta relativa all'esito dell'invio.\\n\\nSi consiglia, pertanto, di verificare l'effettivo esito dell'operazione accedendo alla sezione \\n\\\"Ricevute\\\" del sito WEB dei Servizi Telematici al fine di controllare la corretta attribuzione \\ndel protocollo al file inviato.\\nSe il file non risulta inviato procedere ad una nuova trasmissione dello stesso senza \\neffettuare la procedura di autenticazione.";
	public final static String web_fileinvio = "File da inviare req.ccc non è presente nell'area di lavoro.";
	public final static String web_usernotvalid = "Utente non autorizzato, controllare la password.";
	public final static String web_connection = "Problemi di connessione con il server.";
	public final static String web_hostnotfound = "Problemi nella risoluzione del nome del server.";
	public final static String web_httperror = "Errore sul protocollo HTTP con il server.";
	public final static String web_httperror_401 = "Credenziali di accesso invalide.";
	/**
	 * What FileAction logs for page code "09".
	 */
	public final static String web_httperror_401_log = "Errore sul protocollo HTTP con il server (codice errore http: 401).\nCredenziali di accesso invalide.";
	public final static String web_errore_generico = "Errore generico";

}
