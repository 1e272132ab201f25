/*
 * Checks the diagnostics that the validators add to a DiagnosticaGenCer: how many there are, their
 * return codes and field names. Each case uses a fresh collector, so earlier diagnostics cannot
 * leak into later assertions.
 */
package it.talvalix.telematico.validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	/**
	 * Fails unless exactly one diagnostic was recorded, then returns it as a DgnControllo.
	 */
	private static DgnControllo only(DiagnosticaGenCer dia) {
		assertEquals(1, dia.getDgnList().size());
		return (DgnControllo) dia.getDgnList().get(0);
	}

	@Test
	void codiceFiscaleAndPartitaIva() {
		DiagnosticaGenCer dia = new DiagnosticaGenCer();
		// A 16-character codice fiscale and an 11-digit partita IVA are both accepted without
		// adding any diagnostic.
		assertTrue(CfIvaValueValidator.validate("RSSMRA85T10A562S", dia));
		assertTrue(CfIvaValueValidator.validate("01234567897", dia));
		assertTrue(dia.getDgnList().isEmpty());

		dia = new DiagnosticaGenCer();
		// Changing only the last character breaks the check letter. The expected result is one
		// error, code 16, on field "cf".
		assertFalse(CfIvaValueValidator.validate("RSSMRA85T10A562T", dia));
		DgnControllo d = only(dia);
		assertEquals(16, d.getReturnCode());
		assertEquals("cf", d.getFieldName());

		dia = new DiagnosticaGenCer();
		// An empty value counts as missing, giving code 13 rather than an error.
		assertFalse(CfIvaValueValidator.validate("", dia));
		assertEquals(13, only(dia).getReturnCode());
	}

	@Test
	void confirmationBeforePasswordIsReportedNotThrown() {
		DiagnosticaGenCer dia = new DiagnosticaGenCer();
		// A null password with a confirmation must give one diagnostic on "confPassword" instead
		// of an exception.
		assertFalse(PasswordConfValidator.validate(new String[] { null, "abc12345" }, dia));
		assertEquals("confPassword", only(dia).getFieldName());
	}

	@Test
	void confermaWithMissingPasswordIsReportedNotThrown() {
		DiagnosticaGenCer dia = new DiagnosticaGenCer();
		// A null password in conferma must be reported as an error, code 16, rather than thrown.
		assertFalse(PasswordSicurezzaValidator.conferma(null, "ABC12345", "confermaNuovaPassword", dia));
		assertEquals(16, only(dia).getReturnCode());
	}
}
