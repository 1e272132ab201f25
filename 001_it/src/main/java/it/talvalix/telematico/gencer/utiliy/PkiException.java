/*
 * Checked exception for PKI failures that writes its message, and its cause when one is given, to
 * the error log as soon as it is constructed, even if it is never thrown.
 */
package it.talvalix.telematico.gencer.utiliy;

import it.talvalix.telematico.validator.utility.IOUtility;

/**
 * Eccezione definita per la gestione generica di errori nelle funzioni di verifica 
 *
 *
 */
public class PkiException extends Exception
{
	private static final long	serialVersionUID	= -3855331558644466200L;
	
	private String message;
	
	public PkiException(String message)
	{
		super(message);
		this.message=message;
		IOUtility.scriviErrorLog(getClass().getName(), message);
	}
	
	public PkiException(String message, Exception e)
	{
		super(message,e);
		this.message=message;
		IOUtility.scriviErrorLog(getClass().getName(), message, e);
	}

	/**
	 * Returns its own field rather than the text passed to super, so setMessage changes what
	 * callers see while the message held by Exception stays as first given.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

}
