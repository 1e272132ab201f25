/*
 * Checks one tax-code field, always reported under the id "cf". A value whose length is neither 16
 * nor 11 fails at once. Otherwise the trimmed, upper-cased text goes to U1CheckDigit or
 * CkPartitaIva, and a failed check adds a DgnControllo and returns false.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;
import it.talvalix.telematico.validator.utility.CkPartitaIva;
import it.talvalix.telematico.validator.utility.U1CheckDigit;

public class CfIvaValueValidator {
	public static boolean validate(String cf, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "E' necessario inserire correttamente il codice fiscale.";
		if ((cf == null) || cf.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "cf", cf, ""));
			flag = false;
			
		} else if ((cf.length() != 16) && (cf.length() != 11)) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "cf", cf, ""));
			flag = false;
		}else{
			// A trimmed length of 16 selects the U1CheckDigit check, and every other case falls to
			// CkPartitaIva.
			if (cf.trim().length() == 16) {
				U1CheckDigit cd = new U1CheckDigit(cf.trim().toUpperCase());
				boolean esito = cd.controllaCorrettezza();
				if(!esito){
					msg = "codice fiscale non valido";
					diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "cf", cf, ""));
					flag = false;
				}
			} else{
				CkPartitaIva cp = new CkPartitaIva();
				boolean esito = cp.controlPartIva(cf.trim().toUpperCase());
				if(!esito){
					msg = "partita iva non valida";
					diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "cf", cf, ""));
					flag = false;
				}
			}
		}
		return flag;
	}

}
