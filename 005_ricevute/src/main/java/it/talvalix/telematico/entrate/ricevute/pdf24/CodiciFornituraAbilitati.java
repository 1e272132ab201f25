/*
 * Holds a fixed public array of two enabled codes, IVA and CUR.
 */
package it.talvalix.telematico.entrate.ricevute.pdf24;

public class CodiciFornituraAbilitati {
    
    public static final String [] COD_FORN_ENABLED ={
            "IVA",
            "CUR"
    }; 

}
