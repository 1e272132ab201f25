package it.zallavo.entrate.controllo;

import java.util.Map;

/**
 * A check of a page's data: the diagnostics found, with the data it produced.
 */
public interface Controllo {

	@SuppressWarnings("rawtypes")
	Diagnostica esegui(Map dati);
}
