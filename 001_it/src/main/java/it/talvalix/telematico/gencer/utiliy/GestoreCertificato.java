package it.talvalix.telematico.gencer.utiliy;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Wraps one X509 certificate and turns its fields into strings. Because it extends PKIManager,
 * every constructor also registers the BouncyCastle provider.
 */
public class GestoreCertificato extends PKIManager
{
	private X509Certificate		certificate		= null;
	private LdapName 			issuerDN		= null;
	private LdapName 			subjectDN 		= null;

	// Calendario
	private SimpleDateFormat	dateFormat		= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public static final String KEYSTORE_TYPE = "PKCS12";
	public static final String CERTIFICATE_FOR_SIGN = "UTEF.P12";
	public static final String CERTIFICATE_FOR_CIFRA = "UTEC.P12";

	/**
	 * Crea il gestore a partire da un certificato X509.
	 * 
	 * @param certificate
	 * @throws Exception
	 */
	public GestoreCertificato(X509Certificate certificate) throws Exception
	{
		this.certificate = certificate;
		// Only this constructor fills issuerDN and sets the time zone on dateFormat. Every
		// constructor fills subjectDN, which getCF reads.
		issuerDN = getIssuerDN(certificate);
		subjectDN = getSubjectDN(certificate);
		// Format Calendario
		TimeZone tz = TimeZone.getTimeZone("Europe/Rome");
		Calendar calendar = new GregorianCalendar(tz);
		// Dates are formatted in Europe/Rome time, whatever the JVM default zone is.
		dateFormat.setCalendar(calendar);
	}

	/**
	 * Crea il gestore caricando il certificato di firma dal keystore presente nella directory indicata.
	 * 
	 * @param pathKey
	 * @param password
	 * @throws Exception
	 */
	public GestoreCertificato(String pathKey , String password) throws Exception
	{
		KeyStore keystore = KeyStore.getInstance(KEYSTORE_TYPE);
		try {
			// The file is fixed as UTEF.P12 inside pathKey. For example, "/keys" on Unix gives
			// "/keys/UTEF.P12".
			try (FileInputStream fis=new FileInputStream(pathKey+File.separator+CERTIFICATE_FOR_SIGN)) {
				keystore.load(fis, password.toCharArray());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");
		}

		// Certificato caricato nel keyStore
		Enumeration <String> e = keystore.aliases();
		// Only the first alias is read, so the keystore is expected to hold a single entry. With
		// no aliases, nextElement throws NoSuchElementException.
		String alias = e.nextElement();
		certificate = (X509Certificate)keystore.getCertificate(alias);
		subjectDN = getSubjectDN(certificate);
	}

	/**
	 * Crea il gestore caricando il certificato di cifra dal keystore presente nella directory indicata.
	 * 
	 * @param pathKey
	 * @param password
	 * @param tipoCertificato
	 * @throws Exception
	 */
	public GestoreCertificato(String pathKey , String password,String tipoCertificato) throws Exception
	{
		KeyStore keystore = KeyStore.getInstance(KEYSTORE_TYPE);
		try {
			// This always opens UTEC.P12 inside pathKey, whatever tipoCertificato is.
			try (FileInputStream fis=new FileInputStream(pathKey+File.separator+CERTIFICATE_FOR_CIFRA)) {
				keystore.load(fis, password.toCharArray());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");
		}

		// Certificato caricato nel keyStore
		Enumeration <String> e = keystore.aliases();
		String alias = e.nextElement();
		certificate = (X509Certificate)keystore.getCertificate(alias);
		subjectDN = getSubjectDN(certificate);
	}

	/**
	 * Restituisce il Codice Fiscale del certificato sotto forma di stringa.
	 * 
	 * @return String
	 */
	public String getCF()
	{
		// The first RDN of type CN or SERIALNUMBER decides the result, in the order getRdns
		// returns them. A CN is returned whole. A SERIALNUMBER keeps only the text after its first
		// colon, so "IT:ABC123" gives "ABC123". If neither type is present, the result is "".
		String cf = "";

		List <Rdn> rdns = subjectDN.getRdns();
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("CN"))
			{
				String s = (String)rdn.getValue();
				cf = s;
				break;
			}
			else if( rdn.getType().equalsIgnoreCase("SERIALNUMBER"))
			{

				String value = (String)rdn.getValue();
				int index = value.indexOf(":");
				if(index!=-1)
				{
					String s = value.substring(index + 1);
					cf = s;
				}
				else
				{
					String s = value;
					cf=s;
				}
				break;
			}
		}

		return cf;
	}

	/**
	 * Restituisce il Codice Fiscale del certificato sotto forma di stringa.
	 * 
	 * @return String
	 */
	public String getCF2()
	{
		// Stringa che contiene il numero di serie del certificato. In questa stringa cerco
		// il codice fiscale

		String cf = "";
		// This parses the string form of the subject DN. 13 is the length of "SERIALNUMBER=". The
		// value ends at the next comma or at the end, for example "SERIALNUMBER=TINIT-ABC123, CN=x"
		// gives "TINIT-ABC123"; without SERIALNUMBER the result is "ERRORE".
		String sdn = certificate.getSubjectDN().getName();
		int start = sdn.indexOf("SERIALNUMBER=");
		if (start == -1)
			return "ERRORE";
		String serialNumber  = sdn.substring(start+13);
		int end = serialNumber.indexOf(",");
		String quasiCF = end == -1 ? serialNumber : serialNumber.substring(0, end);

		// Codice fiscale
		int i = quasiCF.indexOf("-");
		// A dash takes precedence over a colon, so "TINIT-ABC123" gives "ABC123". "ERRORE" is
		// returned when neither separator is present.
		if( i != -1)
		{
			// il codice fiscale e' la sottostringa che parte dalla posizione i + 1 in poi
			cf = quasiCF.substring(i + 1);
		}
		else
		{
			i = quasiCF.indexOf(":");
			if( i != -1)
			{
				// il codice fiscale e' la sottostringa che parte dalla posizione i + 1 in poi
				cf = quasiCF.substring(i + 1);
			}
			else
			{
				cf = "ERRORE";
			}
		}
		return cf;
	}

	/**
	 * Restituisce la data di scadenza del certificato sotto forma di stringa.
	 * 
	 * @return String
	 */
	public String getEndValidity()
	{
		return dateFormat.format(getEndValidity(certificate));
	}

	/**
	 * Restituisce la data di inizio validita' del certificato sotto forma di stringa.
	 * 
	 * @return String
	 */
	public String getStartValidity()
	{
		return dateFormat.format(getStartValidity(certificate));
	}


	/**
	 * @return X509Certificate
	 */
	public X509Certificate getCertificate()
	{
		return certificate;
	}

	/**
	 * Restituisce l'algoritmo di firma del certificato.
	 * 
	 * @return String
	 */
	public String getSigAlgName()
	{
		return certificate.getSigAlgName();
	}

	public String getPublicKey()
	{
		String pk = certificate.getPublicKey().toString();
		if( pk == null || pk.isEmpty())
		{
			return "";
		}
		else
		{
			// Keeps the text up to and including the first "bits". If the text has no "bits",
			// indexOf gives -1, so only the first 3 characters remain.
			return pk.substring(0, pk.indexOf("bits") + 4);
		}
	}
}
