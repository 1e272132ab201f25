/*
 * STAND-IN for the agency's multi-file service (part of AgencyServer): it opens each uploaded
 * file, checks who signed it, gives it a protocol and makes its receipt from its content; it
 * serves the processing state and the receipts. Data: <agency.data>/invii/<protocol>/.
 *
 * Receipt text, one fixed-width record per line: columns 1-17 the protocol, 18 the record type,
 * 19-27 the progressivo, 39-54 the sender's codice fiscale. The first record (type P, progressivo
 * 0) is the file's: from column 55 the date received (yyyyMMddHHmmss, 14), the number of
 * documents (9) and the file name. Then one record of type R per document (each non-empty line
 * of the file, its line number as progressivo), with the line from column 55. The receipt is
 * signed with the service key and encrypted for the encryption certificate issued to the sender.
 */
package stubs.agency;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

class Multifile {

	private final AgencyServer agency;

	Multifile(AgencyServer agency) {
		this.agency = agency;
	}

	/** An authenticated file: 00 and its protocol, or 03 and why it is refused. */
	byte[] invio(byte[] ccf, String nome) throws Exception {
		byte[] firmato;
		try {
			firmato = agency.decrypt(ccf);
		} catch (Exception e) {
			return AgencyServer.text("03Il file " + nome + " non puo' essere decifrato: " + e.getMessage());
		}
		X509Certificate mittente;
		byte[] contenuto;
		try {
			CMSSignedData signed = new CMSSignedData(firmato);
			SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
			X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
			mittente = new JcaX509CertificateConverter().getCertificate(holder);
			mittente.verify(agency.caCert.getPublicKey());
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(mittente))) {
				throw new SecurityException("firma non valida");
			}
			contenuto = (byte[]) signed.getSignedContent().getContent();
		} catch (Exception e) {
			return AgencyServer.text("03La firma del file " + nome + " non e' verificata: " + e.getMessage());
		}
		X509Certificate cifra = cifraDi(mittente);
		if (cifra == null) {
			return AgencyServer.text("03Nessun certificato di cifratura rilasciato a " + mittente.getSubjectX500Principal().getName());
		}
		String protocollo = agency.nuovoProtocollo();
		Date ricevuto = new Date();
		String cf = codiceFiscale(mittente);
		File dir = new File(agency.data, "invii/" + protocollo);
		dir.mkdirs();
		Properties meta = new Properties();
		meta.setProperty("file", nome);
		meta.setProperty("ricevuto", new SimpleDateFormat("yyyyMMddHHmmss").format(ricevuto));
		try (OutputStream out = new FileOutputStream(new File(dir, "invio.properties"))) {
			meta.store(out, null);
		}
		byte[] testo = ricevuta(protocollo, cf, nome, ricevuto, new String(contenuto, StandardCharsets.ISO_8859_1));
		Files.write(new File(dir, "ricevuta.rel").toPath(), agency.ricevuta(testo, cifra));
		return AgencyServer.text("00File " + nome + " acquisito con protocollo " + protocollo + ".");
	}

	static String record(String protocollo, char tipo, int progressivo, String cf, String resto) {
		return String.format("%-17s%c%09d%-11s%-16s%s", protocollo, tipo, progressivo, "", cf, resto);
	}

	static byte[] ricevuta(String protocollo, String cf, String nome, Date ricevuto, String contenuto) {
		StringBuilder documenti = new StringBuilder();
		String[] righe = contenuto.split("\r?\n");
		int numero = 0;
		for (int i = 0; i < righe.length; i++) {
			if (!righe[i].trim().isEmpty()) {
				numero++;
				documenti.append(record(protocollo, 'R', i + 1, cf, righe[i].trim())).append("\n");
			}
		}
		String file = record(protocollo, 'P', 0, cf, new SimpleDateFormat("yyyyMMddHHmmss").format(ricevuto) + String.format("%09d", numero) + nome);
		return (file + "\n" + documenti).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** State by protocol (PROT) or by a range "/yyyyMMdd-yyyyMMdd": protocol;file;received;ACQUISITO lines. */
	byte[] stato(String protocollo, String intervallo) throws IOException, ParseException {
		String da = "0";
		String a = "99999999";
		if (protocollo == null || protocollo.isEmpty()) {
			if (!intervallo.matches("/[0-9]{8}-[0-9]{8}")) {
				return AgencyServer.text("03Indicare il protocollo o l'intervallo di date.");
			}
			da = intervallo.substring(1, 9);
			a = intervallo.substring(10);
		}
		StringBuilder righe = new StringBuilder();
		String[] invii = new File(agency.data, "invii").list();
		if (invii != null) {
			Arrays.sort(invii);
			for (String p : invii) {
				Properties meta = meta(p);
				String giorno = meta.getProperty("ricevuto").substring(0, 8);
				if ((protocollo != null && !protocollo.isEmpty()) ? p.equals(protocollo) : giorno.compareTo(da) >= 0 && giorno.compareTo(a) <= 0) {
					Date ricevuto = new SimpleDateFormat("yyyyMMddHHmmss").parse(meta.getProperty("ricevuto"));
					righe.append(p).append(';').append(meta.getProperty("file")).append(';')
							.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ricevuto)).append(";ACQUISITO\n");
				}
			}
		}
		if (righe.length() == 0) {
			return AgencyServer.text("03Nessun invio per la richiesta.");
		}
		return AgencyServer.text("00$" + righe);
	}

	/** The receipt of a protocol, after "00$". */
	byte[] ricevuta(String protocollo) throws IOException {
		File file = new File(agency.data, "invii/" + protocollo + "/ricevuta.rel");
		if (protocollo == null || !protocollo.matches("[0-9]{17}") || !file.isFile()) {
			return AgencyServer.text("03Ricevuta del protocollo " + protocollo + " non presente.");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(AgencyServer.text("00$"));
		out.write(Files.readAllBytes(file.toPath()));
		return out.toByteArray();
	}

	private Properties meta(String protocollo) throws IOException {
		Properties meta = new Properties();
		try (InputStream in = new FileInputStream(new File(agency.data, "invii/" + protocollo + "/invio.properties"))) {
			meta.load(in);
		}
		return meta;
	}

	/** The encryption certificate issued to the same subject as the signing one. */
	private X509Certificate cifraDi(X509Certificate firma) throws Exception {
		File[] rilasciati = new File(agency.data, "certificati").listFiles();
		if (rilasciati != null) {
			for (File dir : rilasciati) {
				File cer = new File(dir, "cifra.cer");
				if (cer.isFile()) {
					try (InputStream in = new FileInputStream(cer)) {
						X509Certificate cifra = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
						if (cifra.getSubjectX500Principal().equals(firma.getSubjectX500Principal())) {
							return cifra;
						}
					}
				}
			}
		}
		return null;
	}

	/** The codice fiscale of the subject's CN ("CF-sede" as GenCer asks it). */
	static String codiceFiscale(X509Certificate cert) throws Exception {
		for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
			if (rdn.getType().equalsIgnoreCase("CN")) {
				String cn = rdn.getValue().toString();
				return cn.contains("-") ? cn.substring(0, cn.indexOf('-')) : cn;
			}
		}
		return "";
	}
}
