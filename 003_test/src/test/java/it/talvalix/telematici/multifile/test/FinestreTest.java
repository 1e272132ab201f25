/*
 * Drives the Swing windows of the send and download programs as a user does. The test code runs on
 * the event thread through invokeAndWait and reads private fields by reflection. campo fetches a
 * field by name, and bottone finds a button by the start of its text anywhere in the component
 * tree. Checked exceptions inside the event-thread block are wrapped in an unchecked one;
 * invokeAndWait then throws it (and any failed assertion) to the test as an
 * InvocationTargetException.
 */
package it.talvalix.telematici.multifile.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematici.multifile.invio.InvioConfig;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The multi-file windows, driven as a user does (they need a display: Xvfb in CI). */
class FinestreTest {

	@TempDir
	Path install;

	@BeforeEach
	void installFolder() {
		System.setProperty("multifile.path", install.toString());
	}

	/**
	 * Only fields declared by the object's own class are found; an inherited field makes
	 * getDeclaredField throw NoSuchFieldException.
	 */
	static Object campo(Object finestra, String nome) throws Exception {
		Field field = finestra.getClass().getDeclaredField(nome);
		field.setAccessible(true);
		return field.get(finestra);
	}

	/** The first button of the window whose text starts with testo. */
	static AbstractButton bottone(Container c, String testo) {
		// Depth-first in component order: a matching button is returned before its own children
		// are searched, and null comes back when nothing matches.
		for (Component figlio : c.getComponents()) {
			if (figlio instanceof AbstractButton && ((AbstractButton) figlio).getText().startsWith(testo)) {
				return (AbstractButton) figlio;
			}
			if (figlio instanceof Container) {
				AbstractButton trovato = bottone((Container) figlio, testo);
				if (trovato != null) {
					return trovato;
				}
			}
		}
		return null;
	}

	@Test
	void invioShowsTheSavedPrincipalAndNoLogAfterAMissingCredential() throws Exception {
		// The saved configuration has the user UTENTE01, the principal RSSMRA85T10A562S and 000,
		// with every folder empty; the new window must show the saved principal.
		new InvioConfig().aggiornaFile(new String[] { "", "UTENTE01", "", "", "RSSMRA85T10A562S", "000", "", "" });
		SwingUtilities.invokeAndWait(() -> {
			try {
				testInvio invio = new testInvio();
				assertEquals("RSSMRA85T10A562S", ((JTextField) campo(invio, "txtCFIncaricante")).getText());
				JFrame finestra = (JFrame) campo(invio, "jFrame");
				// Invia is clicked with no password or PIN entered, so no outcome is written and
				// Visualizza esito stays disabled.
				bottone(finestra, "Invia").doClick();
				assertFalse(bottone(finestra, "Visualizza esito").isEnabled());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void downloadForAPrincipalAsksToApplyFirst() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				testDownload download = new testDownload();
				JFrame finestra = (JFrame) campo(download, "jFrame");
				// A principal is typed after choosing to download for someone else but without
				// applying it first; Esegui must then write a message starting with ATTENZIONE.
				bottone(finestra, "Download da effettuare per conto di un altro").doClick();
				((JTextField) campo(download, "txtCFIncaricante")).setText("RSSMRA85T10A562S");
				bottone(finestra, "Esegui").doClick();
				assertTrue(((JTextArea) campo(download, "textAreaMessaggi")).getText().startsWith("ATTENZIONE"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
