/*
 * Downloads one file per list entry over HTTPS with Basic authentication and records any failure
 * as user-facing text. run builds a URL for each file from the endpoint, the send protocol and the
 * delegating user, then calls scaricoHttps. scaricoHttps calls doScaricoHttps and retries while
 * the server answers 88. doScaricoHttps splits the response at its first '$' into a two-character
 * page code plus a message, both kept in fields, and the file content, which is written to disk.
 * Code-level failures are appended to esitoDownCert and set esito, while transport and HTTP errors
 * are thrown and end run.
 */
package it.talvalix.telematico.web.utility;

import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;

public class WebClientDown {


	private UserInfo userInfo=null;
	private List<String> fileNames=null;
    private final String boundary = "-----------------------------7d2247103001fa";
    private String urlName="";
    private String responseHtml="";
    private int responseCode;
    private String pageCode="";

    /**
     * Basic credentials as user:password, built once and Base64-encoded on every request.
     */
    private String author="";

	private long totalWork=0L;	
	private String dirDocRicevuti;


	private String proxyHost="";
	private String proxyPort="";
	/**
	 * Collects one message per failed file across the whole run; read it with getEsitoDownCert.
	 */
	private StringBuffer esitoDownCert = new StringBuffer();
	
	/**
	 * Set to true by every failure branch of scaricoHttps, so after run it tells whether any file
	 * failed.
	 */
	private boolean esito = false;
	private String protocolloInvio="";

	public WebClientDown(UserInfo userInfo,List<String> fileNames,String dirRicevuti,String protocollo,
			             String urlDown,String proxyHost,String proxyPort) {		
		this.userInfo=userInfo;
		this.fileNames=fileNames;			
		this.proxyHost=proxyHost;
		this.proxyPort=proxyPort;
		this.author=new StringBuilder().append(userInfo.getUtenteServizi()).append(":").append(userInfo.getPasswordServizi()).toString();
		this.urlName=urlDown;
		this.protocolloInvio=protocollo;
		this.dirDocRicevuti=dirRicevuti;	
	}

	/**
	 * Downloads the files in list order. Any exception is logged and rethrown as
	 * InterruptedException carrying only its message, which skips the remaining files. Failures
	 * reported as page codes do not throw, so the loop goes on.
	 */
	public void run() throws  InterruptedException
	{
		//Calcoliamo la dimensione dei file da inviare
		File f;


		// For each file, adds its multipart header, its current length on disk (0 if it is absent)
		// and the footer.
		for(String fileName: fileNames)
		{
			f = new File(fileName);
			// attributi speciali
			totalWork+=getHeader(fileName).getBytes().length;	
			totalWork+= f.length();
			//attributi speciali
			totalWork+=getFooter().getBytes().length;	
		}

		URL url;

		try 
		{ 			
			System.out.println("Scarico file in corso...");

			for(String fileName: fileNames)
			{
				
				System.out.println( "Connessione a " + this.urlName);
				IOUtility.scriviInfoLog("Connessione a " + this.urlName);
				System.out.println( "PROTOCOLLO INVIO: " + this.protocolloInvio);
				IOUtility.scriviInfoLog("PROTOCOLLO INVIO: " + this.protocolloInvio);
				
				String sedeDel="FOL";			
				if ( (this.userInfo.getSedeDelegante()!=null) && (! "".equalsIgnoreCase(this.userInfo.getSedeDelegante().trim() )  )  )
					sedeDel=this.userInfo.getSedeDelegante().trim();
				// A null delegating user makes trim throw, and the catch turns that into
				// InterruptedException.
				url=new URL(this.urlName +"?PROT="+ this.protocolloInvio + "&userCF=" + this.userInfo.getUtenteDelegante().trim() +"&userSede="+ sedeDel);

				IOUtility.scriviInfoLog("URL COMPLETO dello scarico ---> : "+ url.toString() );
				System.out.println( "URL COMPLETO dello scarico ---> : "+ url.toString() );
				this.scaricoHttps(url,fileName,dirDocRicevuti);
			}


		}catch (Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(this.getClass().getName(), "Errore Web Client", e);
			System.out.println("Errore Web Client");
			throw new InterruptedException( e.getMessage());
		}
	}


	/**
	 * Retries while the page code is 88, waiting 60, 30 and 30 seconds before attempts two, three
	 * and four. For example, codes 88, 88, 00 return after 90 seconds of waiting. A final 00 with
	 * a non-empty file records nothing.
	 */
	private void scaricoHttps(URL url,String fileName,String dirRicevuti) throws Exception
	{
		String codRit=this.doScaricoHttps(url,fileName,dirRicevuti);

		File certif=new File(fileName);

		if (codRit.equals("88"))
		{
			this.attendere(60000);
			codRit=this.doScaricoHttps(url,fileName,dirRicevuti);
		}
		
		if (codRit.equals("88"))
		{
			this.attendere(30000);
			codRit=this.doScaricoHttps(url,fileName,dirRicevuti);
		}
		
		if (codRit.equals("88"))
		{
			this.attendere(30000);
			codRit=this.doScaricoHttps(url,fileName,dirRicevuti);
		}

		// Any other code, or an empty file even with 00, records exactly one message. The listed
		// codes add the server text, 88 after all retries warns not to regenerate, an empty file
		// reports 910, and any other code reports itself.
		if ( (!codRit.equals("00")) || ( certif.length()==0 ) )
		{

			String app="";
			System.out.println("codRit :  " + codRit ) ;
			System.out.println("lunghezza del file certfi.in :  " + certif.length() ) ;
			if (codRit.equals("14") || codRit.equals("01") || codRit.equals("03") || codRit.equals("05") || codRit.equals("13") )
			{
				app="\nSCARICO CERTIFICATI INTERROTTO\n" +
					"Il file \"certif.in\", contenente i certificati di autenticazione\n" +
					"e cifratura, \nnon e' stato scaricato.\n" +
					"ERRORE: " + codRit+"\n";
				if (codRit.equals("03"))
					app+="\nL'ambiente di sicurezza deve essere generato nuovamente con i dati corretti.";
				else if (codRit.equals("05"))
					app+="\nL'ambiente di sicurezza e' stato scartato poiche' risulta essere stato gia' generato.";

				// For the listed codes the file is removed only when it is empty.
				if ( certif.length()==0 )
					certif.delete();

				app+="\n"+this.responseHtml;

				this.esitoDownCert.append(app); 
				esito=true;
				return ;								

			}
			else if (codRit.equals("88"))
			{

				certif.delete();

				app="\nSCARICO CERTIFICATI INTERROTTO" +
					"\nIl file \"certif.in\", contenente i certificati di autenticazione" +
					" e cifratura, \nnon e' stato scaricato.\n" +
					"CODICE: " + codRit+"\n" +
				    "\nATTENZIONE! L'AMBIENTE DI SICUREZZA NON DEVE ESSERE \n" +
					"GENERATO DI NUOVO!\nATTENDERE CHE L'ELABORAZIONE SIA " +
					"TERMINATA.\n\n";
				app+="\nLo scarico dei certificati non è andato a buon fine a causa di un probabile sovraccarico del sistema.\nConsultare la guida per ulteriori informazioni.\n";

				this.esitoDownCert.append(app); 
				esito=true;
				return;
				
			}
			else if (certif.length()==0)
			{
				certif.delete();

				app="\nSCARICO CERTIFICATI INTERROTTO" +
				"\nIl file \"certif.in\", contenente i certificati di autenticazione" +
				" e cifratura, \nnon e' stato scaricato.\n" +
				"ERRORE: 910"+ "\n\n";
				this.esitoDownCert.append(app); 
				esito=true;
				return ;								

			}
			else{
				app="\nSCARICO CERTIFICATI INTERROTTO" +
				"\nIl file \"certif.in\", contenente i certificati di autenticazione" +
				" e cifratura, \nnon e' stato scaricato.\n" +
				"ERRORE: " + codRit+"\n";
				this.esitoDownCert.append(app); 
				esito=true;
				return ;								

			}
		}					

	}

	public boolean isEsito() {
		return esito;
	}

	public void setEsito(boolean esito) {
		this.esito = esito;
	}

	/***
	 * 
	 * @param url
	 * @param fileName
	 * @throws Exception
	 */
	private String doScaricoHttps(URL url,String fileName,String dirInviati) throws Exception
	{
		URLConnection urlConnection;
		// The proxy is used only when both host and port are non-empty, and a non-numeric port
		// makes parseInt throw.
		if( this.proxyHost != null && !this.proxyHost.isEmpty() &&
			this.proxyPort != null && !this.proxyPort.isEmpty()  ){
			Proxy p =
					new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.proxyHost, Integer.parseInt(this.proxyPort)));
			urlConnection = url.openConnection(p);


		}else {
			urlConnection = url.openConnection();
		}
		
		HttpsURLConnection httpConn =(HttpsURLConnection)urlConnection;
		httpConn.setRequestMethod("GET");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);

		String proxyUrl =  this.proxyHost +":" + this.proxyPort ;
		System.out.println("Autenticazione proxy " + proxyUrl + "...");
		
		// pezzo aggiunto per impostare il protocollo TLS 
		try{
			// Setting the default factory also affects later HttpsURLConnections in the JVM. A TLS
			// setup failure is only printed, and the request goes on with the connection's own
			// factory.
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			httpConn.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			System.out.println("Eccezione TLS " + e.getMessage());
		}		

		String base64=new String(Base64.encodeBase64(this.author.getBytes()));
		httpConn.setRequestProperty("Authorization", "Basic "+ base64);

		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);

		System.out.println("Scarico di: " + fileName);

		try{
			// getResponseCode sends the request. The three network exceptions become plain
			// Exceptions with a user message, and other exceptions pass up unchanged.
			responseCode=httpConn.getResponseCode();
			System.out.println("HTTP code: " + responseCode);
		}catch (FileNotFoundException fnf)
		{
			throw new Exception ((new  WebException(WebErrors.WEB_USERNOTVALID)).getMessaggio());
		}catch (ConnectException ce)
		{		
			throw new Exception ((new WebException(WebErrors.WEB_CONNECTION)).getMessaggio());
		}catch (UnknownHostException ce)
		{
			throw new Exception ((new WebException(WebErrors.WEB_HOSTNOTFOUND)).getMessaggio());
		}


		if ( responseCode == 401 )
		{
			throw new Exception ((new WebException(WebErrors.WEB_HTTPERROR_401)).getMessaggio());
		}
		else
		{
			if (responseCode != 200){
				throw new Exception ((new WebException(WebErrors.WEB_HTTPERROR)).getMessaggio());
			}
		}

		InputStream is = httpConn.getInputStream();
		OutputStream fo;		
		// The old file is deleted first so that no bytes from an earlier download remain.
		File fd = new File(fileName);
		// se esiste lo cancella e lo rigenera
		if (fd.exists())
		{
			fd.delete();
		}
		fo=new FileOutputStream(fd);			

		int bytesRead = 0;				
		int read=-1;
		boolean fcert=false;
		this.responseHtml="";
		String codeHtml="";

		// il primo '$' separa il codice di risposta dal contenuto del certificato
		while ((read = is.read()) != -1)
		{
			// Bytes before the first '$' become chars of the same value in codeHtml. Every byte
			// after it, later '$' included, goes to the file, and bytesRead counts all bytes
			// except that first '$'. For example, 00OK$ABC gives code 00, message OK, file ABC and
			// bytesRead 5. With no '$', the file stays empty.
			if ( (((char)read=='$') & !fcert )  )
			{
				fcert=true;
			}
			else
			{
				if (fcert==true)
				{
					fo.write(read);
				}
				else{
					codeHtml+=(char)read;
				}

				bytesRead++;
			}				
		}
		fo.flush();
		fo.close();			
		is.close();

		
		
		// Fewer than two chars before the '$' make substring throw, which reaches run as
		// InterruptedException.
		this.pageCode=codeHtml.substring(0,2);		
		this.responseHtml=codeHtml.substring(2);
		System.out.println("page Code:"+ this.pageCode);		
		System.out.println("message Code:"+ this.responseHtml);
		System.out.println("num bytes ricevuti:"+ bytesRead);

		IOUtility.scriviInfoLog("page Code:"+ this.pageCode);
		IOUtility.scriviInfoLog("message Code:"+ this.responseHtml);
		IOUtility.scriviInfoLog("num bytes ricevuti:"+ bytesRead);
		
		return this.pageCode;

	}
	/**
	 * LA codifica di per se e' peculiare di questo servizio
	 * e va verificato che non cambi nulla nel caso di altri servizi
	 * @return
	 */
	private String getHeader(String fileName)
	{
		// Builds the part header: the boundary line, Content-Disposition with the file name,
		// Content-Type, and a blank line. Only run calls it, to take its byte length.
		StringBuffer buf =new StringBuffer();
		buf.append("--");
		buf.append(boundary);
		buf.append("\r\n");		
		String ContentDisposition="Content-Disposition: form-data; name=\"mptest\"; filename=\"";		
		ContentDisposition+=fileName+"\""  ;		
		buf.append(ContentDisposition);
		buf.append("\r\n");		
		String ContentType="Content-Type: application/x-ccf-content"  ;										
		buf.append(ContentType);
		buf.append("\r\n");		
		buf.append("\r\n");
		return buf.toString();
	}		
	/**
	 * LA codifica di per se e' peculiare di questo servizio
	 * e va verificato che non cambi nulla nel caso di altri servizi
	 * @return
	 */
	private String getFooter()
	{
		// CRLF, then -- plus boundary plus --, then CRLF, so the length is the boundary length
		// plus 8.
		StringBuffer buf=new StringBuffer();
		buf.append("\r\n");
		buf.append("--");
		buf.append(boundary);
		buf.append("--");
		buf.append("\r\n");
		return buf.toString();
	}

	public String getEsitoDownCert() {
		return esitoDownCert.toString();
	}	

	public String getPageCode() {

		System.out.println("getPageCode: <"+ this.pageCode + ">");
		return pageCode;
	}

	public String getInvioResponse() {
		// The server message that followed the page code in the latest response.
		return responseHtml.trim();
	}

	private void attendere(int ritardo)
	{
		try {
			// An interrupt ends the wait early and is swallowed. sleep clears the interrupt flag,
			// so callers cannot see it.
			Thread.sleep(ritardo);
		} catch (InterruptedException e) {		
		}		
	}



}
