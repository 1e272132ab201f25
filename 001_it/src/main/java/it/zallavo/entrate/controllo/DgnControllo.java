package it.zallavo.entrate.controllo;

/**
 * A diagnostic on one field: return code 13 means the value is missing (a warning), 16 that it is
 * wrong (an error).
 */
public class DgnControllo implements IDiagnostico {

	private final String message;
	private final int returnCode;
	private final String fieldName;
	private final String value;
	private final String extra;

	public DgnControllo(String message, int returnCode, String fieldName, String value, String extra) {
		this.message = message;
		this.returnCode = returnCode;
		this.fieldName = fieldName;
		this.value = value;
		this.extra = extra;
	}

	public String getMessageKey() {
		return message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getFieldName() {
		return fieldName;
	}

}
