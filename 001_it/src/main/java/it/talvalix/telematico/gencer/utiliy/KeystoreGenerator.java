package it.talvalix.telematico.gencer.utiliy;

import it.zallavo.entrate.crypto.telem.Pkcs10;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A thin wrapper over Pkcs10.generatePkcs10. The sign and cypher methods make identical calls;
 * which files are produced depends only on the arguments passed.
 */
public class KeystoreGenerator {
	public KeystoreGenerator(){
        	// Security.addProvider does nothing and returns -1 when a provider with the same name
        	// is already installed, so repeated construction registers BouncyCastle only once.
        	Security.addProvider(new BouncyCastleProvider());
	
	}
	
	/**
	 * Genera keystore e richiesta di certificato, entrambi da inoltrare al servizio GenCert.
	 * Entrambi (i due certificati devono esser richiesti in contemporanea).
	 * @param uid l'identificativo univoco del contribuente per il quale verrà generato il certificato
	 * @param password la password per accedere al sistema GenCert
	 * @param pin pin di sicurezza di protezione del keystore
	 * @param keyStoreName path e nome file di destinazione del keystore in formato PCKS12 File Naming:<br>
	 * es.: C:\\percorso\\nomeFile.P12
	 * @param alias 
	 * @param pathKey il percorso della directory dove si vuol far scrivere i certificati da depositare al servizio GenCert
	 * @param fileReq il percorso e nome completo del file di richiesta del certificato. I nomi sono nella forma:<br>
		 * /percorso/CODICEFISCALECONTRIBUENTE_Utenti_UTEC.reg per il certificato di cifra <br>
		 * /percorso/CODICEFISCALECONTRIBUENTE_Utenti_UTEF.reg per il certificato di firma 
	 * @param partOfDN 
	 *
	 * @throws Exception
	 */
	public void generateSign(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN) throws Exception{
		generate(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN);
		
	}
	
	public void generateCypher(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN) throws Exception{
		generate(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN);
	}
	
	private void generate(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN) throws Exception{
		
		Pkcs10 p10=new Pkcs10();
		
		// The eight-argument overloads always ask for a 2048-bit key.
		p10.generatePkcs10(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN, 2048);
	}
	
	/**
	 * Genera keystore e richiesta di certificato, entrambi da inoltrare al servizio GenCert.
	 * Entrambi (i due certificati devono esser richiesti in contemporanea).
	 * @param uid l'identificativo univoco del contribuente per il quale verrà generato il certificato
	 * @param password la password per accedere al sistema GenCert
	 * @param pin pin di sicurezza di protezione del keystore
	 * @param keyStoreName path e nome file di destinazione del keystore in formato PCKS12 File Naming:<br>
	 * es.: C:\\percorso\\nomeFile.P12
	 * @param alias 
	 * @param pathKey il percorso della directory dove si vuol far scrivere i certificati da depositare al servizio GenCert
	 * @param fileReq il percorso e nome completo del file di richiesta del certificato. I nomi sono nella forma:<br>
		 * /percorso/CODICEFISCALECONTRIBUENTE_Utenti_UTEC.reg per il certificato di cifra <br>
		 * /percorso/CODICEFISCALECONTRIBUENTE_Utenti_UTEF.reg per il certificato di firma 
	 * @param partOfDN 
	 * @param keySize non usato: la chiave viene sempre generata a 4096 bit
	 * @throws Exception
	 */
	public void generateSign(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN,int keySize) throws Exception
	{
		generate(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN,keySize);
		
	}
	
	public void generateCypher(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN,int keySize) throws Exception{
		generate(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN,keySize);
	}
	
	/**
	 * This differs from the eight-argument generate only in the key size handed to Pkcs10: 4096
	 * instead of 2048.
	 */
	private void generate(String uid , String password , String pin, String keyStoreName, String alias, String pathKey, String fileReq, String partOfDN,int keySize) throws Exception{		
		Pkcs10 p10=new Pkcs10();		
		p10.generatePkcs10(uid, password, pin, keyStoreName, alias, pathKey, fileReq, partOfDN, 4096);
	}
}
