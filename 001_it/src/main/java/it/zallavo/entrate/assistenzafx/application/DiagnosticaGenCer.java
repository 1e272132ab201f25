/*
 * Result holder for a validation run, keeping the diagnostics it produced and the document map it
 * hands back, as read by liquida.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Diagnostica;
import it.zallavo.entrate.controllo.IDiagnostico;

import java.util.ArrayList;
import java.util.Map;

public class DiagnosticaGenCer implements Diagnostica {

	/**
	 * The constructor creates an empty list, so a run that adds nothing yields an empty list
	 * rather than null.
	 */
	protected ArrayList<IDiagnostico> dgnList = null;
	private Map<String, String> documentoMap;
	
	/**
	 * Raw type: callers cast the result, as liquida casts it to TreeMap; it is null until
	 * setDocumentoMap is called.
	 */
	@SuppressWarnings("rawtypes")
	public Map getDocumentoMap()
	{
		return documentoMap;
	}
	
	public void setDocumentoMap(Map<String, String> documentoMap)
	{
		this.documentoMap = documentoMap;
	}
	
	public ArrayList<IDiagnostico> getDgnList()
	{
		return dgnList;
	}
	
	public DiagnosticaGenCer() {
		dgnList = new ArrayList<>();
	}
}
