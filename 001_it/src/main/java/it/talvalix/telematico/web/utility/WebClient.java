/*
 * Uploads a file to a web service as a multipart/form-data POST with HTTP Basic credentials, over
 * plain HTTP or TLS 1.2, optionally through an HTTP proxy. run builds the request URL from the
 * user's data, opens the connection and dispatches by protocol to inviaHttp or inviaHttps. Those
 * set the headers and hand off to doInvia or doInviaHttps, which write the header, the file bytes
 * and the footer, then read the reply. The reply's first two characters become the page code and
 * the rest is appended to the outcome message. The HTTPS path turns expected failures into page
 * code "01" or "09" with a message instead of throwing. Calling run again on the same instance
 * appends to the same outcome buffer.
 */
package it.talvalix.telematico.web.utility;

import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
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

public class WebClient {

	private UserInfo userInfo = null;
	private List<String> fileNames = null;
	/**
	 * The Content-Type header carries the boundary bare, while each delimiter line in the body
	 * prefixes it with "--".
	 */
	private final String boundary = "-----------------------------7d2247103001fa";
	private String urlName = "";
	private String responseHtml = "";
	/**
	 * Stays 0 when getResponseCode never ran. doInviaHttps then skips its status checks because
	 * its error flag is already set.
	 */
	private int responseCode;
	/**
	 * Two-character outcome code, taken from the reply body, or set to "01" or "09" by
	 * doInviaHttps on failures.
	 */
	private String pageCode = "";
	/**
	 * The user:password pair that is Base64-encoded into the Basic Authorization header.
	 */
	private String author = "";
	private String proxyHost = "";
	private String proxyPort = "";

	/**
	 * Byte count of header, file and footer, summed in run over every listed file.
	 */
	private long totalWork = 0;
	/**
	 * Outcome text built by the send methods and returned by getEsitoInvioMessage.
	 */
	private StringBuffer esitoInvioMsg = new StringBuffer();
	private String dirDocInviati;
	private String fileNameOut = "";
	private StringBuffer esitoDownCert = new StringBuffer();

	public WebClient(UserInfo userInfo, List<String> fileNames, String dirInviati, String urlNameInv, String proxyHost, String proxyPort) {
		this.userInfo = userInfo;
		this.fileNames = fileNames;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.author = userInfo.getUtenteServizi() + ":" + userInfo.getPasswordServizi();
		this.urlName = urlNameInv;
		this.dirDocInviati = dirInviati;
		
	}

	public void run() throws InvocationTargetException, InterruptedException {

		for (String fileName : fileNames) {
			File f = new File(fileName);
			totalWork += getHeader(fileName).getBytes().length;

			// length() is 0 for a missing file, so the sum still completes, and the missing file
			// only surfaces when it is opened for sending.
			totalWork += f.length();
			totalWork += getFooter().getBytes().length;
		}
		try {
			
			IOUtility.scriviInfoLog("Invio file in corso...");
			System.out.println("Invio file in corso...");
			// Only the first entry is sent. An empty list throws here, and the catch below
			// rethrows it as InterruptedException.
			String fileName = fileNames.get(0);

			IOUtility.scriviInfoLog("Connessione a " + urlName);
			System.out.println("Connessione a " + urlName);

			// Used when the delegating sede is null or blank; for example "  " gives FOL.
			String sedeDel = "FOL";

			if ((userInfo.getSedeDelegante() != null) && (!"".equalsIgnoreCase(userInfo.getSedeDelegante().trim()))) {
				sedeDel = userInfo.getSedeDelegante().trim();
			}

			// Values are trimmed and concatenated directly. For example, pincode " 123 " with a
			// blank sede gives ?pincode=123&userCF=<trimmed CF>&userSede=FOL.
			URL url = new URL(urlName + "?pincode=" + userInfo.getPincode().trim() + "&userCF=" + userInfo.getUtenteDelegante().trim() + "&userSede=" + sedeDel);

			IOUtility.scriviInfoLog("UTENTE: " + userInfo.getUtenteServizi());
			// the query string carries the pincode, so only the base URL is logged
			IOUtility.scriviInfoLog("URL per invio certif: " + urlName);
			System.out.println("URL per invio certif: " + urlName);

			URLConnection urlConnection = null;

			// The proxy is used only when both host and port are non-empty. A non-numeric port
			// makes parseInt throw, and the catch turns that into InterruptedException.
			if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty()) {

				IOUtility.scriviInfoLog("proxy presente");

				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
				urlConnection = url.openConnection(proxy);

			} else {
				IOUtility.scriviInfoLog("proxy assente");
				urlConnection = url.openConnection();
			}

			// With any other protocol nothing is sent, and pageCode and the outcome message stay
			// empty.
			if (url.getProtocol().equals("http")) {
				inviaHttp(urlConnection, fileName, dirDocInviati);

			} else if (url.getProtocol().equals("https")) {
				inviaHttps(urlConnection, fileName, dirDocInviati);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			IOUtility.scriviErrorLog(getClass().getName(),e1);
			System.out.println("Errore Web Client");
			// Callers see every failure as InterruptedException carrying only the original
			// message; the stack trace goes to stderr and to the error log.
			throw new InterruptedException(e1.getMessage());
		}

	}

	/**
	 * Builds the part header: the delimiter line, Content-Disposition with field name mptest and
	 * the given path as filename, the content type, then the blank line that ends the part
	 * headers. Each line ends in CRLF, as multipart bodies use.
	 */
	private String getHeader(String fileName) {
		StringBuffer buf = new StringBuffer();
		buf.append("--");
		buf.append(boundary);
		buf.append("\r\n");

		String ContentDisposition = "Content-Disposition: form-data; name=\"mptest\"; filename=\"";
		ContentDisposition += fileName + "\"";
		buf.append(ContentDisposition);
		buf.append("\r\n");

		String ContentType = "Content-Type: application/x-ccf-content";
		buf.append(ContentType);
		buf.append("\r\n");
		buf.append("\r\n");

		return buf.toString();
	}

	/**
	 * Closes the body with CRLF, then the closing delimiter (the boundary between two "--" pairs),
	 * then CRLF.
	 */
	private String getFooter() {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		buf.append("--");
		buf.append(boundary);
		buf.append("--");
		buf.append("\r\n");
		return buf.toString();
	}

	private void inviaHttp(URLConnection urlConnection, String fileName, String dirInviati) throws Exception {

		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;

		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		// Reads the JVM-wide proxy properties only for the console line. It prints null:null when
		// they are unset and does not affect the connection.
		String proxyUrl = System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");

		System.out.println("Autenticazione proxy " + proxyUrl + "...");

		// getBytes uses the platform default charset, so the encoding of non-ASCII credentials
		// depends on it.
		String base64 = new String(Base64.encodeBase64(author.getBytes()));
		httpConn.setRequestProperty("Authorization", "Basic " + base64);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);

		doInvia(httpConn, fileName, dirInviati);

	}

	private void inviaHttps(URLConnection urlConnection, String fileName, String dirInviati) throws Exception {

		HttpsURLConnection httpConn = (HttpsURLConnection) urlConnection;

		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		String proxyUrl = System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort");

		System.out.println("Autenticazione proxy " + proxyUrl + "...");

		try {
			// init with null managers takes the JVM default key and trust managers. Setting the
			// default factory also affects HttpsURLConnections opened later anywhere in the JVM.
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			httpConn.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// If TLS setup fails, only a message is printed and the connection keeps its existing
			// socket factory.
			System.out.println("Eccezione TLS " + e.getMessage());
		}

		String base64 = new String(Base64.encodeBase64(author.getBytes()));
		httpConn.setRequestProperty("Authorization", "Basic " + base64);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);

		doInviaHttps(httpConn, fileName, dirInviati);

	}

	/**
	 * Streams the part header, the file in 1 KB chunks and the footer. It then maps connection
	 * failures and status codes to thrown exceptions carrying WebException messages, and on 200
	 * splits the body into page code and reply text.
	 */
	private void doInvia(HttpURLConnection hcon, String fileName, String dirInviati) throws Exception {
		System.out.println("Invio di: " + fileName);
		OutputStream out = hcon.getOutputStream();

		out.write(getHeader(fileName).getBytes());

		// A missing local file throws FileNotFoundException here, outside the try below, so it is
		// not mapped to the WEB_USERNOTVALID message.
		InputStream is = new FileInputStream(fileName);
		byte[] buffer = new byte[1024];
		int bytesRead = -1;
		while ((bytesRead = is.read(buffer)) != -1) {
			out.write(buffer, 0, bytesRead);
			
		}

		out.write(getFooter().getBytes());
		out.flush();
		is.close();
		out.close();

		try {
			responseCode = hcon.getResponseCode();
			IOUtility.scriviInfoLog("HTTP code: " + responseCode);
	    	System.out.println("HTTP code: " + responseCode);
			
		} catch (FileNotFoundException fnf) {
			throw new Exception(new WebException(WebErrors.WEB_USERNOTVALID).getMessaggio());
		} catch (ConnectException ce) {
			throw new Exception(new WebException(WebErrors.WEB_CONNECTION).getMessaggio());
		} catch (UnknownHostException ce) {
			throw new Exception(new WebException(WebErrors.WEB_HOSTNOTFOUND).getMessaggio());
		}

		if (responseCode == 401) {
			throw new Exception(new WebException(WebErrors.WEB_HTTPERROR_401).getMessaggio());

		} else {
			// Any status other than 200 and 401, for example 500, gets the generic HTTP error
			// message.
			if (responseCode != 200) {
				throw new Exception(new WebException(WebErrors.WEB_HTTPERROR).getMessaggio());
			}
		}

		String dataHtml = "";
		String line = null;
		InputStream in = hcon.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null) {
			// Each line gets a trailing newline, so a body "00OK" becomes "00OK\n".
			dataHtml += line + "\n";
		}
		responseHtml = "";
		in.close();

		// A body shorter than two characters makes substring throw, and run wraps that as
		// InterruptedException. For "00OK\n", pageCode is "00", responseHtml is "OK\n" and the
		// message gains "OK\n\n".
		pageCode = dataHtml.substring(0, 2);
		responseHtml = dataHtml.substring(2);

		esitoInvioMsg.append(responseHtml + "\n");

	}

	/**
	 * Sends like doInvia but records expected failures instead of throwing. A missing file, a
	 * refused connection or an unknown host gives page code "01" with the matching Messages text,
	 * 401 gives "09", and any other non-200 status gives "01". Other I/O errors still propagate to
	 * run.
	 */
	private void doInviaHttps(HttpsURLConnection hcon, String fileName, String dirInviati) throws Exception {
		System.out.println("Invio di: " + fileName);
		IOUtility.scriviInfoLog("Invio di: " + fileName);
		boolean errorePrevisto = false;

		try {
			OutputStream out = hcon.getOutputStream();

			out.write(getHeader(fileName).getBytes());

			InputStream is = new FileInputStream(fileName);

			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = is.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
				
			}

			out.write(getFooter().getBytes());
			out.flush();
			is.close();
			out.close();

			responseCode = hcon.getResponseCode();
	    	System.out.println("HTTP code: " + responseCode);
			IOUtility.scriviInfoLog("HTTP code: " + responseCode);
		} catch (FileNotFoundException fnf) {
			pageCode = "01";
			esitoInvioMsg.append(Messages.web_fileinvio);
			errorePrevisto = true;
		} catch (ConnectException ce) {
			pageCode = "01";
			esitoInvioMsg.append(Messages.web_connection);
			errorePrevisto = true;
		} catch (UnknownHostException ce) {
			pageCode = "01";
			esitoInvioMsg.append(Messages.web_hostnotfound);
			errorePrevisto = true;
		}

		// The flag keeps an earlier recorded exception from being overwritten: responseCode is
		// then still 0, which would otherwise match the non-200 branch.
		if (responseCode == 401 && !errorePrevisto) {
			pageCode = "09";
			esitoInvioMsg.append(Messages.web_httperror_401);
			errorePrevisto = true;
		} else {
			if (responseCode != 200 && !errorePrevisto) {
				pageCode = "01";
				esitoInvioMsg.append(Messages.web_httperror);
				errorePrevisto = true;
			}
		}

		if (!errorePrevisto) {
			String dataHtml = "";
			String line = null;
			InputStream in = hcon.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			while ((line = reader.readLine()) != null) {
				dataHtml += line + "\n";
			}

			in.close();
			reader.close();

			// Same split as in doInvia, but the message gets two newlines after the reply. A body
			// shorter than two characters throws here too.
			pageCode = dataHtml.substring(0, 2);
			responseHtml = dataHtml.substring(2);

			esitoInvioMsg.append(responseHtml + "\n\n");
			System.out.println("pageCode : " + pageCode);
			IOUtility.scriviInfoLog("pageCode : " + pageCode);
			System.out.println("responseHtml : " + responseHtml);
			IOUtility.scriviInfoLog("responseHtml : " + responseHtml);
		}

	}
	
	/**
	 * Holds everything appended by this instance's sends; it is empty if nothing was sent.
	 */
	public String getEsitoInvioMessage() {
		return esitoInvioMsg.toString();
	}

	/**
	 * Empty until a reply or a recorded failure sets it.
	 */
	public String getPageCode() {
		return pageCode;
	}
	
}
