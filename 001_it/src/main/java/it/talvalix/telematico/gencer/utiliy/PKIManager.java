package it.talvalix.telematico.gencer.utiliy;

import it.zallavo.entrate.crypto.telem.Pkcs10;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Static helpers build RSA key pairs, PKCS#10 requests and PKCS12 keystores. The instance getters
 * read DN fields of a certificate passed in. The constructor registers BouncyCastle.
 */
public class PKIManager
{

	private static final String	KEY_USAGE_SIGN			= "Firma";
	private static final String	KEY_USAGE_CHIPER		= "Cifra";
	private static final String	VALIDITY_STATUS_VALID   = "Valido";
	private static final String	VALIDITY_STATUS_NOT_VALID_YET       = "Non ancora valido";
	private static final String	VALIDITY_STATUS_EXPIRED       = "Scaduto";
	private static final String	VALIDITY_STATUS_EXPIRING_SOON       = "Sta per scadere";
	
	public PKIManager()
	{
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Crea o aggiorna il KeyStore generando al suo interno un keypair e apponendovi un certificato
	 * x509 (non relativo alla chiave pubblica del keypair) e genera un PKCS10 partendo dalla
	 * chiave pubblica del keypair.
	 * N.B.: Non Garantisce che il KeyStore venga sovrascritto, la garanzia e' che venga
	 * aggiornato.
	 *  
	 * @param pathKeyStore Percorso del KeyStore nel quale salvare tutto.
	 * @param passKeyStore Password di accesso al KeyStore
	 * @param dn Distinguished Name del PKCS10
	 * @throws PkiException
	 * @return Array di bytes contenente il PKCS10
	 */
	public static byte[] createKeyStoreAndPKCS10(String pathKeyStore,String passKeyStore,String dn) throws PkiException
	{	
		// A one-element array, because createKeyStoreAndDummyCertificate takes an array and uses
		// only index 0. The same pair signs the PKCS10 and goes into the keystore, so the stored
		// private key matches the request.
		KeyPair kp[]=new KeyPair[1];
		byte [][] certificati;

		try
		{
			// A single read fills at most 3000 bytes. The certificate is later parsed from the
			// start of this array.
			certificati=new byte[1][3000];
			URL filePath=new URL("");
			InputStream fi=filePath.openStream();
			fi.read(certificati[0]);
			fi.close();
		}
		catch (Exception e){throw new PkiException(e.getMessage(),e);}
		
		// Genera il keypair
		kp[0]=createKeyPair();
		
		// Genera il PKCS10
		byte [] pkcs10 = createPKCS10(dn,kp[0]);
		
		// Genera un KeyStore
		createKeyStoreAndDummyCertificate(pathKeyStore,kp,passKeyStore,certificati);

		
		return pkcs10;
	}

	/**
	 * Genera un keypair basato su RSA
	 * @throws PkiException
	 */
	public static KeyPair createKeyPair() throws PkiException
	{
		KeyPairGenerator keyGen;
		KeyPair kp=null;

		try
		{
			keyGen = KeyPairGenerator.getInstance("RSA");
			// RSA with a 2048-bit modulus.
			keyGen.initialize(2048);
			kp = keyGen.generateKeyPair();
		}
		catch (Exception e) {throw new PkiException(e.getMessage(),e);}
		
		return kp;
	}

	/**
	 * Genera un PKCS10
	 * @param dn Distinguished Name del PKCS10
	 * @param key keyPair
	 * @throws PkiException 
	 */
	public static byte[] createPKCS10(String dn,KeyPair key) throws PkiException 
	{
		// Built outside the try, so a malformed dn surfaces as IllegalArgumentException, not
		// PkiException.
		X500Principal subjectName = new X500Principal(dn);
		PKCS10CertificationRequest certReq=null;
		
		try {
			// Signed with SHA1withRSA by the key pair's own private key, with no attributes.
			// getEncoded returns the DER bytes.
			certReq = new PKCS10CertificationRequest("SHA1withRSA", subjectName, key.getPublic(), null, key.getPrivate(), null);
		} catch (Exception e) {throw new PkiException(e.getMessage(),e);}
		
		return certReq.getEncoded();
	}


	/**
	 * Genera un Keystore
	 * @param pathKeyStore Percorso del KeyStore nel quale salvare tutto.
	 * @param key Array di Keypair
	 * @param password Password di accesso al KeyStore
	 * @param listacertificati Lista di certificati sotto forma di array di bytes
	 * @throws PkiException 
	 */
	public static void createKeyStoreAndDummyCertificate(String pathKeyStore,KeyPair [] key,String password,byte[][] listacertificati) throws PkiException
	{
		CertificateFactory cf;
		
		try{
			cf = CertificateFactory.getInstance("X.509");
			// Only listacertificati[0] and key[0] are used; any further elements are ignored.
			X509Certificate cert=(X509Certificate) cf.generateCertificate(new ByteArrayInputStream(listacertificati[0]));
	
			KeyStore ks=KeyStore.getInstance("PKCS12");
			char []psw=password.toCharArray();
			// load(null, ...) starts an empty keystore, so the written file holds only the "SSL"
			// entry.
			ks.load(null,psw);
	
			//Carica il certificato X509 "dummy" usato per poter associare la chiave privata all'alias SSL
			X509Certificate lcerts[]=new X509Certificate[1];
			lcerts[0]=cert;
	
			//Associa la chiave privata all'alias SSL
			ks.setKeyEntry("SSL", key[0].getPrivate(), psw, lcerts);//l'ultimo parametro è la catena di certificati (in questo caso ce n'è solo uno)
	
			FileOutputStream fos = new FileOutputStream(pathKeyStore);
			ks.store(fos, psw);
			fos.close();
		}
		catch(Exception e)
		{
			throw new PkiException(e.getMessage(),e);
		}
	}

	/**
	 * Importa uno o più certificati in un keystore
	 * il keystore ha un solo alias
	 * @param pathKeyStore path del keystore
	 * @param password password del keystore
	 * @param listacertificati lista dei certificati da importare
	 * @throws PkiException
	 */
	public static void importX509(String pathKeyStore,String password,byte[][] listacertificati) throws PkiException
	{
		CertificateFactory cf;
		FileOutputStream fos=null;
		FileInputStream fis=null;
		
		try{
			cf = CertificateFactory.getInstance("X.509");

			// Each pass reloads the file and replaces the chain with that one certificate. After
			// the loop, only the last certificate stays attached. An empty array leaves the file
			// untouched.
			for(int i=0;i<listacertificati.length;i++)
			{
				fis=new FileInputStream(pathKeyStore);
				X509Certificate cert=(X509Certificate) cf.generateCertificate(new ByteArrayInputStream(listacertificati[i]));
		
				KeyStore ks=KeyStore.getInstance("PKCS12");
				char []psw=password.toCharArray();
				ks.load(fis,psw);

				X509Certificate lcerts[]=new X509Certificate[1];
				lcerts[0]=cert;

				//Estrai la chiave privata
				Key pk=ks.getKey("SSL",psw);
				//cancella alias
				ks.deleteEntry("SSL");
				//rigenera lo stesso alias con la chiave privata estratta e la combinazione di certificati da importare
				ks.setKeyEntry("SSL", pk, psw, lcerts);//l'ultimo parametro è la catena di certificati (in questo caso ce n'è solo uno)

				// Opening the output truncates the file, so it must come after ks.load has read
				// it.
				fos = new FileOutputStream(pathKeyStore);
				ks.store(fos, psw);
				fos.close();

			}
		}
		catch(Exception e){
			throw new PkiException(e.getMessage(),e);
		}
		finally
		{
			if(fos!=null)
			{
				try {
					fos.close();
				} catch (IOException e) {throw new PkiException(e.getMessage(),e);}
			}
		}
	}
	
	/**
	 * Importa uno o più certificati in un keystore
	 * usa il provider Bouncy Castle (libreria)
	 * @param pathKeyStore path del keystore
	 * @param password password del keystore
	 * @param listacertificati lista dei certificati da importare
	 * @param alias alias del keystore in cui importare i certificati
	 * @throws PkiException
	 */
	public static void importX509BC(String alias, String pathKeyStore,String password,byte[][] listacertificati) throws PkiException
	{
		Security.addProvider(new BouncyCastleProvider());
		CertificateFactory cf;
		FileOutputStream fos=null;
		FileInputStream fis=null;
		Key pk=null;
		
		try{
			cf = CertificateFactory.getInstance("X.509");

			for(int i=0;i<listacertificati.length;i++)
			{
				fis=new FileInputStream(pathKeyStore);
				X509Certificate cert=(X509Certificate) cf.generateCertificate(new ByteArrayInputStream(listacertificati[i]));
		
				// Asks for the "BC" provider by name, which needs the registration at the top of
				// this method.
				KeyStore ks=KeyStore.getInstance("PKCS12", "BC");
				char []psw=password.toCharArray();
				ks.load(fis,psw);

				X509Certificate lcerts[]=new X509Certificate[1];
				lcerts[0]=cert;

				//Estrai la chiave privata
				pk=ks.getKey(alias,psw);
				//cancella alias
				ks.deleteEntry(alias);
				//rigenera lo stesso alias con la chiave privata estratta e la combinazione di certificati da importare
				ks.setKeyEntry(alias, pk, psw, lcerts);//l'ultimo parametro è la catena di certificati (in questo caso ce n'è solo uno)

				// Opened only now, because opening the stream truncates the same file.
				fos = new FileOutputStream(pathKeyStore);
				ks.store(fos, psw);
			}
		}
		catch(Exception e){
			throw new PkiException(e.getMessage(),e);
		}
		finally
		{
			if(fos!=null)
			{
				try {
					fos.close();
				} catch (IOException e) {throw new PkiException(e.getMessage(),e);}
			}
		}
	}

	/**
	 * Importa un certificato in un keystore
	 * @param cert il certificato
	 * @param keystorePassword password del keystore 
	 * @param keystoreFile nome del keystore da usare per l'importazione
	 * @param alias alias da usare per la memorizzazione
	 * @param dir directory dove si trova il keystore
	 */
	public static void importCert(String cert,String keystorePassword,String keystoreFile,String alias,String dir) throws PkiException
	{
		Security.addProvider(new BouncyCastleProvider());
		Pkcs10 p10=new Pkcs10();
	
		//Esegui l'importazione
		try {
			// Any failure from Pkcs10 is wrapped in PkiException, which also logs it.
			p10.importCertificate(cert,keystorePassword,keystoreFile,alias,dir);
		} catch (Exception e){throw new PkiException(e.getMessage(),e);}
	}

	/**
	 * Importa un certificato in un keystore
	 * @param cert byte[] che rappresenta il certificato
	 * @param keystorePassword password del keystore 
	 * @param keystoreFile nome del keystore da usare per l'importazione
	 * @param alias alias da usare per la memorizzazione
	 * @param dir directory dove si trova il keystore
	 */
	public static void importCert(byte[] cert,String keystorePassword,String keystoreFile,String alias,String dir) throws PkiException
	{
		Security.addProvider(new BouncyCastleProvider());
		Pkcs10 p10=new Pkcs10();

		//Esegui l'importazione
		try {
			p10.importCertificate(cert,keystorePassword,keystoreFile,alias,dir);
		} catch (Exception e){throw new PkiException(e.getMessage(),e);}
	}

	public static LdapName getIssuerDN(X509Certificate certificate) throws InvalidNameException
	{		
		LdapName issuerDN = new LdapName(certificate.getIssuerX500Principal().getName());

		return issuerDN;
	}
	
	public static LdapName getSubjectDN(X509Certificate certificate) throws InvalidNameException
	{		
		LdapName issuerDN = new LdapName(certificate.getSubjectX500Principal().getName());

		return issuerDN;
	}

	/**
	 * These getters return the value of the first matching RDN in getRdns order, or "" if the type
	 * is absent.
	 */
	public String getCACommonName(X509Certificate certificate) throws InvalidNameException
	{
		String cn = "";
		
		List <Rdn> rdns = getIssuerDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("CN"))
			{
				cn = (String)rdn.getValue();
				break;
			}
		}
		
		return cn;
	}
	
	public String getCACountry(X509Certificate certificate) throws InvalidNameException
	{
		String c = "";
		
		List <Rdn> rdns = getIssuerDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("C"))
			{
				c = (String)rdn.getValue();
				break;
			}
		}
		
		return c;
	}
	
	public String getCAOrganization(X509Certificate certificate) throws InvalidNameException
	{
		String o = "";
		
		List <Rdn> rdns = getIssuerDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("O"))
			{
				o = (String)rdn.getValue();
				break;
			}
		}
		
		return o;
	}
	
	public String getCAOrganizationUnit(X509Certificate certificate) throws InvalidNameException
	{
		String ou = "";
		
		List <Rdn> rdns = getIssuerDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("OU"))
			{
				ou = (String)rdn.getValue();
				break;
			}
		}
		
		return ou;
	}
	
	public String getCountry(X509Certificate certificate) throws InvalidNameException
	{
		String country = "";
		
		List <Rdn> rdns = getSubjectDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("C"))
			{
				country = (String)rdn.getValue();
				break;
			}
		}
		
		return country;
	}
	
	public String getOrganization(X509Certificate certificate) throws InvalidNameException
	{
		String o = "";
		
		List <Rdn> rdns = getSubjectDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("O"))
			{
				o = (String)rdn.getValue();
				break;
			}
		}
		
		return o;
	}
	
	public String getOrganizationUnit(X509Certificate certificate) throws InvalidNameException
	{
		String ou = "";
		
		List <Rdn> rdns = getSubjectDN(certificate).getRdns();
		
		for (Rdn rdn : rdns)
		{
			if (rdn.getType().equalsIgnoreCase("OU"))
			{
				ou = (String)rdn.getValue();
				break;
			}
		}
		
		return ou;
	}
	
	public String getVersion(X509Certificate certificate)
	{
		return String.valueOf(certificate.getVersion());
	}

	public BigInteger getSerialNumber(X509Certificate certificate)
	{
		return certificate.getSerialNumber();
	}

	/**
	 * Index 1 is nonRepudiation, 2 keyEncipherment and 3 dataEncipherment. A certificate with both
	 * gives "Firma, Cifra". No KeyUsage extension gives "".
	 */
	public String getKeyUsage(X509Certificate certificate)
	{
		String descKeyUsage = "";
		
		boolean keyUsage[] = certificate.getKeyUsage();
		
		if (keyUsage != null)
		{
			if ((keyUsage[1]))
			{
				descKeyUsage = KEY_USAGE_SIGN;
			}
			if ((keyUsage[2]) || (keyUsage[3]))
			{
				if (descKeyUsage.equals(""))
				{
					descKeyUsage = KEY_USAGE_CHIPER;
				}
				else
				{
					descKeyUsage = descKeyUsage + ", " + KEY_USAGE_CHIPER;
				}
			}		
		}
		
		return descKeyUsage;
	}

	public Date getEndValidity(X509Certificate certificate)
	{
		return certificate.getNotAfter();
	}

	public Date getStartValidity(X509Certificate certificate)
	{
		return certificate.getNotBefore();
   }
	
	/**
	 * Checked against the current time. Only the valid, expired and not-yet-valid labels can
	 * result.
	 */
	public String getValidityStatus(X509Certificate certificate)
	{
		String status = "";
		
		try {
			certificate.checkValidity();
			status=VALIDITY_STATUS_VALID;
		} catch (CertificateExpiredException e) {
			status=VALIDITY_STATUS_EXPIRED;
		} catch (CertificateNotYetValidException e) {
			status=VALIDITY_STATUS_NOT_VALID_YET;
		}
		
		return status;
	}
   
   /**
    * Importa la lista dei certificati presenti nel <code>KeyStore</code>.
    * 
    * @param path
    * @param password
    * @return List <X509Certificate>
    * @throws Exception
    */
   public static List<X509Certificate> getCertificateList(String path , String password) throws Exception
   {
   	List<X509Certificate> list = new ArrayList<X509Certificate>();

   	Security.addProvider(new BouncyCastleProvider());

   	KeyStore keystore = KeyStore.getInstance("PKCS12");
   	String certFirma =path;
   	try {
   		FileInputStream fis = new FileInputStream(certFirma);
   		keystore.load(fis, password.toCharArray());
   		fis.close();
   	} catch (Exception ex) {
   		String msg = "Errore nell'apertura del keystore " + certFirma;
   		throw new Exception(msg);

   	} 

   	X509Certificate cert;
   	// Aliases without a certificate (getCertificate returns null) are skipped.
   	for (Enumeration<String> e = keystore.aliases(); e.hasMoreElements();) {
   		String alias = e.nextElement();
   		cert=(X509Certificate) keystore.getCertificate(alias);
   		if (cert!=null){          
   			list.add(cert);
   		}

   	}
   	return list;
   }
}
