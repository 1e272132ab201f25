/*
 * STAND-IN for the agency's web service, which cannot be had here: a small HTTPS server that does
 * the work from its input. It checks users (HTTP Basic user:password and the pincode parameter),
 * opens certificate requests sent by GenCer (req.ccc: "PKS100000", a marker byte, then a CMS
 * envelope for the service certificate), issues the two certificates with its test CA, and serves
 * them by protocol. For the multi-file programs it takes authenticated files (a CMS envelope for
 * the service certificate holding the content signed by a user whose certificate it issued),
 * gives each a protocol and a receipt, and serves the processing state and the receipts. Settings
 * (system properties): agency.port (8443), agency.data (./agency-data,
 * where users.properties, issued certificates and protocols live), agency.busy (how many times
 * the certificate download first answers 88, busy).
 */
package stubs.agency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class AgencyServer {

	static final char[] PASSWORD = "changeit".toCharArray();

	final File data;
	final KeyStore keys;
	final PrivateKey serviceKey;
	final X509Certificate serviceCert;
	final PrivateKey caKey;
	final X509Certificate caCert;
	private final AtomicInteger busy;
	private final Multifile multifile = new Multifile(this);
	private HttpsServer server;

	public AgencyServer(File data, int busy) throws Exception {
		this.data = data;
		this.busy = new AtomicInteger(busy);
		data.mkdirs();
		keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = AgencyServer.class.getResourceAsStream("/agency/agency.p12")) {
			keys.load(in, PASSWORD);
		}
		serviceKey = (PrivateKey) keys.getKey("service", PASSWORD);
		serviceCert = (X509Certificate) keys.getCertificate("service");
		caKey = (PrivateKey) keys.getKey("ca", PASSWORD);
		caCert = (X509Certificate) keys.getCertificate("ca");
	}

	public static void main(String[] args) throws Exception {
		AgencyServer agency = new AgencyServer(new File(System.getProperty("agency.data", "agency-data")),
				Integer.getInteger("agency.busy", 0));
		int port = agency.start(Integer.getInteger("agency.port", 8443));
		System.out.println("Agency stand-in on https://localhost:" + port + "/, data in " + agency.data.getAbsolutePath());
	}

	/** Starts on the loopback port (0: any free one) and gives the port. */
	public int start(int port) throws Exception {
		KeyStore tls = KeyStore.getInstance("PKCS12");
		tls.load(null, null);
		tls.setKeyEntry("tls", keys.getKey("tls", PASSWORD), PASSWORD, keys.getCertificateChain("tls"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(tls, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLSv1.2");
		ssl.init(kmf.getKeyManagers(), null, new SecureRandom());
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			if (!authorized(ex, query, path.endsWith("/invio"))) {
				ex.sendResponseHeaders(401, -1);
			} else if (path.endsWith("/multifile/invio")) {
				reply(ex, multifile.invio(multipartFile(ex), multipartName(ex)));
			} else if (path.contains("/multifile/stato")) {
				reply(ex, multifile.stato(query.get("PROT"), path.substring(path.indexOf("/stato") + 6)));
			} else if (path.endsWith("/multifile/ricevuta")) {
				reply(ex, multifile.ricevuta(query.get("PROT")));
			} else if (path.endsWith("/invio")) {
				reply(ex, invio(multipartFile(ex)));
			} else if (path.endsWith("/downCert")) {
				reply(ex, downCert(query.get("PROT")));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** HTTP Basic user:password from users.properties (user=password,pin); the pin too when asked. */
	boolean authorized(HttpExchange ex, Map<String, String> query, boolean withPin) throws IOException {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
				.split(":", 2);
		Properties users = new Properties();
		File file = new File(System.getProperty("agency.users", new File(data, "users.properties").getPath()));
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				users.load(in);
			}
		}
		String[] known = users.getProperty(credentials[0], "").split(",", 2);
		return credentials.length == 2 && known.length == 2 && known[0].equals(credentials[1])
				&& (!withPin || known[1].trim().equalsIgnoreCase(query.getOrDefault("pincode", "")));
	}

	/** req.ccc: header, then the envelope of (20-byte PIN di revoca, two lengths, two PKCS#10). */
	public byte[] invio(byte[] ccc) throws Exception {
		if (ccc.length < 10 || !new String(ccc, 0, 9, StandardCharsets.US_ASCII).equals("PKS100000")) {
			return text("03Intestazione del file non valida.");
		}
		byte[] richiesta;
		try {
			richiesta = decrypt(Arrays.copyOfRange(ccc, 10, ccc.length));
		} catch (Exception e) {
			return text("03Il file non puo' essere decifrato: " + e.getMessage());
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(richiesta));
		in.readFully(new byte[20]);
		byte[] firma = new byte[in.readInt()];
		byte[] cifra = new byte[in.readInt()];
		in.readFully(firma);
		in.readFully(cifra);
		X509Certificate certFirma;
		X509Certificate certCifra;
		try {
			certFirma = issue(firma, KeyUsage.nonRepudiation | KeyUsage.digitalSignature);
			certCifra = issue(cifra, KeyUsage.keyEncipherment);
		} catch (Exception e) {
			return text("03Richiesta di certificato non valida: " + e.getMessage());
		}
		String protocollo = nuovoProtocollo();
		File dir = new File(data, "certificati/" + protocollo);
		dir.mkdirs();
		Files.write(new File(dir, "firma.cer").toPath(), certFirma.getEncoded());
		Files.write(new File(dir, "cifra.cer").toPath(), certCifra.getEncoded());
		return text("00Richiesta di certificazione acquisita con protocollo " + protocollo + ".");
	}

	/** certif.in after "00$": the lengths of the signing and encryption certificates, then both. */
	public byte[] downCert(String protocollo) throws Exception {
		if (busy.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
			return text("88Sistema occupato, riprovare.");
		}
		File dir = new File(data, "certificati/" + protocollo);
		if (protocollo == null || !protocollo.matches("[0-9]{17}") || !dir.isDirectory()) {
			return text("03Protocollo " + protocollo + " non presente: nessun certificato da scaricare.");
		}
		byte[] firma = Files.readAllBytes(new File(dir, "firma.cer").toPath());
		byte[] cifra = Files.readAllBytes(new File(dir, "cifra.cer").toPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeBytes("00$");
		dout.writeInt(firma.length);
		dout.writeInt(cifra.length);
		dout.write(firma);
		dout.write(cifra);
		return out.toByteArray();
	}

	/** A receipt as the agency sends it: the text signed with the service key (CMS SignedData), encrypted for the recipient. */
	public byte[] ricevuta(byte[] testo, X509Certificate destinatario) throws Exception {
		CMSSignedDataGenerator firma = new CMSSignedDataGenerator();
		firma.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(serviceKey), serviceCert));
		firma.addCertificates(new JcaCertStore(List.of(serviceCert)));
		byte[] firmata = firma.generate(new CMSProcessableByteArray(testo), true).getEncoded();
		CMSEnvelopedDataGenerator busta = new CMSEnvelopedDataGenerator();
		busta.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(destinatario));
		return busta.generate(new CMSProcessableByteArray(firmata),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider(new BouncyCastleProvider()).build()).getEncoded();
	}

	byte[] decrypt(byte[] envelope) throws Exception {
		CMSEnvelopedDataParser parser = new CMSEnvelopedDataParser(envelope);
		RecipientInformation recipient = parser.getRecipientInfos().getRecipients().iterator().next();
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(serviceKey).setProvider(new BouncyCastleProvider()));
	}

	/** A certificate of the test CA for the key and subject of a verified PKCS#10. */
	X509Certificate issue(byte[] pkcs10, int keyUsage) throws Exception {
		JcaPKCS10CertificationRequest request = new JcaPKCS10CertificationRequest(new PKCS10CertificationRequest(pkcs10));
		if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getPublicKey()))) {
			throw new IllegalArgumentException("firma della richiesta non valida");
		}
		long now = System.currentTimeMillis();
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new JcaX509CertificateHolder(caCert).getSubject(),
				new BigInteger(64, new SecureRandom()), new Date(now - 3600_000L), new Date(now + 3L * 365 * 24 * 3600_000L),
				request.getSubject(), request.getSubjectPublicKeyInfo());
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey)));
	}

	/** yymmdd and an 11-digit sequence kept in the data folder. */
	synchronized String nuovoProtocollo() throws IOException {
		File counter = new File(data, "sequenza.txt");
		long next = counter.exists() ? Long.parseLong(Files.readString(counter.toPath()).trim()) + 1 : 1;
		Files.writeString(counter.toPath(), Long.toString(next));
		return new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%011d", next);
	}

	/** The content of the first part of a multipart/form-data body. */
	static byte[] multipartFile(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		ex.setAttribute("body", body);
		byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		return Arrays.copyOfRange(body, start, indexOf(body, end, start));
	}

	/** The file name of the first part (without its folders), after multipartFile. */
	static String multipartName(HttpExchange ex) {
		byte[] body = (byte[]) ex.getAttribute("body");
		Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, 0, Math.min(2000, body.length), StandardCharsets.ISO_8859_1));
		return m.find() ? new File(m.group(1).replace('\\', '/')).getName() : "file";
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	static byte[] text(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
