/*
 * Validates the import-certificates form: the support path, the certificate-file path and the
 * protection password. Each value is read from a raw map and checked against one shared
 * DiagnosticaGenCer. As in the other Liquidazione classes, esegui stores the unchanged map as the
 * document map and only prints any exception.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Controllo;
import it.zallavo.entrate.controllo.Diagnostica;
import it.talvalix.telematico.validators.ImportaCertificatiMenuValidator;

import java.util.Map;

public class LiquidazioneImportaCertificatiMenu implements Controllo{

	@SuppressWarnings("rawtypes")
	public Diagnostica esegui(Map dati) {
		DiagnosticaGenCer diagnosticaDocumento = new DiagnosticaGenCer();
		
		try {
			Map documentoMap = liquida(dati, diagnosticaDocumento);
			diagnosticaDocumento.setDocumentoMap(documentoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return diagnosticaDocumento;
	}
	
	@SuppressWarnings("rawtypes")
	private Map liquida(Map dati, DiagnosticaGenCer diagnosticaDocumento) {
		// Values are cast to String, and an absent key gives null.
		String pathSupportoImpCert = (String) dati.get("pathSupportoImpCert");
		String pathCertifin = (String) dati.get("pathCertifin");
		String passwordProtezioneImpCert = (String) dati.get("passwordProtezioneImpCert");
	    
		ImportaCertificatiMenuValidator.validatePathSupporto(pathSupportoImpCert, "pathSupportoImpCert", diagnosticaDocumento);
	    
		ImportaCertificatiMenuValidator.validatePathCertifin(pathCertifin, "pathCertifin", diagnosticaDocumento);

		ImportaCertificatiMenuValidator.validatePassword(passwordProtezioneImpCert, "passwordProtezioneImpCert", diagnosticaDocumento);
	   
	     return dati;
	}

}
