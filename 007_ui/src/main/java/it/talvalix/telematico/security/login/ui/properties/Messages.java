/*
 * Holds the translated UI texts for the login screens as static String fields that Eclipse's NLS
 * fills in. When the class is first loaded, the static initializer passes the bundle name and this
 * class to NLS.initializeMessages. NLS then assigns each public static field the value stored
 * under the key with the same name. Callers only read the fields, so the strings are ready before
 * any caller can see them.
 */
package it.talvalix.telematico.security.login.ui.properties;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file in this package. NLS picks the locale-specific variant of
	 * this bundle and falls back to the default file when no variant exists.
	 */
	private static final String BUNDLE_NAME = "it.talvalix.telematico.security.login.ui.properties.messages"; //$NON-NLS-1$

	/**
	 * The field name is the lookup key, so renaming a field without renaming its key in the
	 * properties file leaves that field without its text. Fields stay non-final so NLS can set
	 * them through reflection.
	 */
	public static String CambiaPsw_Equal;
	public static String CambiaPsw_Lenght;
	public static String ChooseUser_11;
	public static String ChooseUser_15;
	public static String ChooseUser_16;
	public static String ChooseUser_17;
	public static String ChooseUser_18;
	public static String ChooseUser_20;
	public static String ChooseUser_21;
	public static String ChooseUser_22;
	public static String ChooseUser_23;
	public static String ChooseUser_24;
	public static String ChooseUser_25;
	public static String ChooseUser_26;
	public static String ChooseUser_27;
	public static String ChooseUser_28;
	public static String ChooseUser_29;
	public static String ChooseUser_30;
	public static String ChooseUser_31;
	public static String ChooseUser_4;
	public static String ChooseUser_5;
	public static String ChooseUser_6;
	public static String ChooseUser_7;
	public static String ChooseUser_8;
	/**
	 * The numbered suffixes are simply key names: gaps in the numbering need no matching entries.
	 */
	public static String CreateUser_0;
	public static String CreateUser_1;
	public static String CreateUser_10;
	public static String CreateUser_11;
	public static String CreateUser_12;
	public static String CreateUser_15;
	public static String CreateUser_19;

	public static String CreateUser_20;
	public static String CreateUser_21;
	public static String CreateUser_22;
	public static String CreateUser_23;
	public static String CreateUser_24;
	public static String CreateUser_25;
	public static String CreateUser_26;
	public static String CreateUser_29;
	public static String CreateUser_31;
	public static String CreateUser_32;
	public static String CreateUser_33;
	public static String CreateUser_34;
	public static String CreateUser_35;
	public static String CreateUser_36;
	public static String CreateUser_37;
	public static String CreateUser_38;
	public static String CreateUser_39;
	public static String CreateUser_40;
	public static String CreateUser_41;
	public static String CreateUser_5;

	public static String CreateUser_6;

	public static String CreateUser_6a;
	public static String CreateUser_7;
	public static String CreateUser_7a;
	public static String CreateUser_8;

	public static String CreateUser_8a;
	public static String CreateUser_9;

	public static String CreateUser_lblNewUser_text;

	public static String CreateUser_42;

	public static String CreateUser_path_toolTipText;

	/**
	 * New fields can go anywhere in the class, because NLS matches by name and not by position.
	 */
	public static String CambiaPsw_buttonOK;

	public static String CambiaPsw_Title;

	public static String CambiaPsw_Label;

	public static String CambiaPsw_oldPsw;

	public static String CambiaPsw_newPsw;

	public static String CambiaPsw_confirmNewPsw;

	public static String CambiaPsw_NewVuota;

	public static String CambiaPsw_notEqual;

	public static String CambiaPsw_restituisciUserError;

	public static String CambiaPsw_SQLError;

	public static String CambiaPsw_usernameVuoto;

	public static String CambiaPsw_OldVuota;

	public static String ChooseUser_recuperaWSButton;

	public static String CambioPsw_OK;

	/**
	 * This group of keys holds the texts for the user-deletion flow, including confirmation and
	 * error dialogs.
	 */
	public static String CancellaUtente_success;

	public static String CancellaUtente_buttonLabel;

	public static String CancellaUtente_success_detail;

	public static String CancellaUtente_NoCancellato;

	public static String CancellaUtente_erroreTitolo;

	public static String CancellaUtente_errore;

	public static String CancellaUtente_erroreWS;

	public static String CancellaUtente_confermaTitle;

	public static String CancellaUtente_conferma;

	public static String CancellaUtente_passwordRequired;

	public static String CancellaUtente_passwordRequiredTitle;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is never instantiated, since every member is static.
	 */
	private Messages() {
	}
}
