package it.zallavo.entrate.controllo;

/**
 * One diagnostic of a check.
 */
public interface IDiagnostico {

	String getMessageKey();

	int getReturnCode();

	String getFieldName();
}
