/*
 * Turns a WebErrors code into an Italian user message, which is read back through getMessaggio.
 */
package it.talvalix.telematico.web.utility;

public class WebException extends Exception{

	private static final long serialVersionUID = 1L;
	private String msg="";

	
	/**
	 * The text is kept only in msg. The implicit super() sets no message, so getMessage() returns
	 * null.
	 */
	public WebException(int err)
	{
		switch (err) 
		{
		case WebErrors.WEB_INVIO:
			// The doubled backslashes put a literal backslash and n into the text, not line
			// breaks.
			msg="Si è verificato un problema durante la trasmissione del file. \\n" +
				"L'applicazione non ha avuto dal sistema la risposta relativa all'esito dell'invio.\\n\\n" +
				"Si consiglia, pertanto, di verificare l'effettivo esito dell'operazione accedendo alla sezione \\n\\\"Ricevute\\\" " +
				"del sito WEB dei Servizi Telematici al fine di controllare la corretta attribuzione \\n" +
				"del protocollo al file inviato.\\n" +
				"Se il file non risulta inviato procedere ad una nuova trasmissione dello stesso senza \\n" +
				"effettuare la procedura di autenticazione.";
			break;
		case WebErrors.WEB_FILEINVIO:
			msg="File da inviare req.ccc non è presente nell'area di lavoro.";			
			break;
		case WebErrors.WEB_USERNOTVALID:
			msg="Utente non autorizzato, controllare la password.";
			break;
		case WebErrors.WEB_CONNECTION:
			msg="Problemi di connessione con il server.";
			break;
		case WebErrors.WEB_HOSTNOTFOUND:
			msg="Problemi nella risoluzione del nome del server.";
			break;
		case WebErrors.WEB_HTTPERROR:
			msg="Errore sul protocollo HTTP con il server.";
			break;
			
		case WebErrors.WEB_HTTPERROR_401:
			msg="Credenziali di accesso invalide.";
			break;			
 		// Any code not listed above gets the generic message.
 		default:
			msg="Errore generico" ;
			break;
		}
	}
	
	public String getMessaggio()
	{
		return this.msg;
	}
}
