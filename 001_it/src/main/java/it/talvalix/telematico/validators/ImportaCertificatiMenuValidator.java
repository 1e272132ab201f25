/*
 * Validates the inputs for a certificate import. The password and support-path checks delegate to
 * PasswordSicurezzaValidator, while the certif.in path is checked here. Each method adds
 * DgnControllo entries to the shared diagnostic list and returns false on failure, independently
 * of the others.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.io.File;

public class ImportaCertificatiMenuValidator {
	
	public static boolean validatePassword(String pwd, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		// Only the message for an empty value is set here; the length and character rules come
		// from PasswordSicurezzaValidator.verificaPassword.
		return PasswordSicurezzaValidator.validatePassword(pwd, idCampo, "E' necessario specificare la password di protezione dell'ambiente di sicurezza", diagnosticaDocumento);
	}
	
	public static boolean validatePathCertifin(String pathCertifin, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		if ((pathCertifin == null) || pathCertifin.trim().isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare il percorso del file certif.in", 13, idCampo, pathCertifin, ""));
			flag = false;
		} else {
			// Existence is checked first, then the upper-cased path must contain CERTIF anywhere.
			// A directory whose path contains "certif" therefore passes as well as a file. Both
			// failures report the same message with code 16.
			File f = new File(pathCertifin);
			if (!f.exists()){
				diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare il percorso del file certif.in", 16, idCampo, pathCertifin, ""));
				flag = false;
			}
			else if (!pathCertifin.toUpperCase().contains("CERTIF")){
				diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare il percorso del file certif.in", 16, idCampo, pathCertifin, ""));
				flag = false;
			}
		}
		return flag;
	}
	
	public static boolean validatePathSupporto(String pathSupporto, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		// The path passes only if a UTEC.P12 entry exists directly under it, as tested in
		// verificaAmbiente.
		return PasswordSicurezzaValidator.validateAmbiente(pathSupporto, idCampo, diagnosticaDocumento);
	}
}
