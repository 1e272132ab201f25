/*
 * Static helpers that turn fixed-width receipt records into lists of display lines, and that
 * build, render and save PDF documents with pdfbox and a layout library on top of it. Record
 * readers pick characters at fixed offsets, so each record string must reach the highest offset a
 * method reads or substring throws StringIndexOutOfBoundsException. The text helpers for wrapping,
 * zero-blanking, thousands separators and character filtering are called by the record readers.
 * The error listers walk five 106-character diagnostic slots, resolve each code through
 * LeggiScarti or a year-specific decoder, and return a lone "ERRORE" line when a description
 * cannot be found. The class keeps no state, so calls can come in any order.
 */
package it.talvalix.telematico.entrate.ricevute.util;

import zallavo.IDTE.generale2017.DiaDecoder;

import it.talvalix.telematico.entrate.ricevute.Header;
import it.talvalix.telematico.entrate.ricevute.Image;
import it.talvalix.telematico.entrate.ricevute.Testata;
import it.talvalix.telematico.entrate.ricevute.pdf18.RecordRQ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

import rst.pdfbox.layout.elements.ControlElement;
import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.elements.PageFormat;
import rst.pdfbox.layout.elements.VerticalSpacer;
import rst.pdfbox.layout.elements.render.VerticalLayout;
import rst.pdfbox.layout.elements.render.VerticalLayoutHint;
import rst.pdfbox.layout.text.Alignment;

/**
 * Declares no fields; every member is static and is called without an instance.
 */
public class Utilita {
	
	/**
	 * Splits den into two parts so that the first fits in len, breaking at a word boundary. It
	 * returns an empty vector when den already fits, which is why the callers only use it above 39
	 * characters. Example with len 12: "MARIO ROSSI BIANCHI" is cut at its last space to "MARIO
	 * ROSSI" (11 chars), and the second part is "BIANCHI".
	 */
	public static Vector<String> aggiustaDenom(String den, int len)
	{
		Vector<String> vDen = new Vector<String>();
		int index = 0, flagFine = 0;
		String appDenom = "";
		
		// Anything not longer than len skips the block, and the empty vector is returned as is.
		if (den.length()>len)
		{
			appDenom = den;
			// Each pass drops the last word of appDenom, until the rest fits or no space is left
			// to cut at.
			while (appDenom.length()>len && flagFine ==0)
			{
				index = appDenom.lastIndexOf(" ");
				// With no space left, the whole original den is cut hard at len. For
				// "ABCDEFGHIJKLMN OP" with len 5, the first pass leaves "ABCDEFGHIJKLMN", the
				// second finds no space, and the result is "ABCDE" and "FGHIJKLMN OP".
				if (index == -1)
				{
					vDen.addElement(den.substring(0,len));
					vDen.addElement(den.substring(len));
					flagFine = 1;
				}
				else
				{
					appDenom = appDenom.substring(0,index);
				}
			}
			// flagFine is still 0 only when a word boundary gave a fitting first part.
			if (flagFine ==0)
			{
				vDen.addElement(appDenom);
				// index holds the last space found, so the second part is the rest of den after
				// it, and it is not shortened to len.
				vDen.addElement(den.substring(index+1));
			}
		}
		return vDen;
	}	
		
 	/**
 	 * Drops every double quote, '(' and ')' and keeps all other characters in their order, e.g.
 	 * "ROSSI (SRL)" becomes "ROSSI SRL". The name strings are cleaned this way before they go into
 	 * PDF text lines.
 	 */
 	public static String controllaStringa(String den)
	{
		String ret_den = "";
		int lun = den.length();
		
		char virgolette='"';
		char parentesiAperta='(';
		char parentesiChiusa=')';
		
		ret_den = "";
		
  		// The string is rebuilt one character at a time; an empty input gives an empty result.
  		for (int i=0;i<lun;i++)
  		{
			char carattere=den.charAt(i);
			if (carattere != virgolette)
			{
				if (carattere != parentesiAperta)
				{
					if (carattere != parentesiChiusa)
					{
						ret_den = ret_den + den.substring(i,i+1);
					}
				}
			}
  		}	
	    return ret_den;
	}
  	
  	/**
  	 * Word-wraps riga into lines of at most lun characters and trims each line. Trace for "AAA BBB
  	 * CCC" with lun 5: the window "AAA B" has its last space at 3, so "AAA" is taken and "BBB CCC"
  	 * is left; the next window gives "BBB"; the final "CCC" is added after the loop. A text that
  	 * already fits comes back as one element.
  	 */
  	public static Vector<String> contaCaratteri(String riga, int lun)
	{
		String spazio = " ";
 		String testo = "";
 		Vector<String> righe = new Vector<String>();
 		String rigaApp = "";
		testo = riga;
		int indice = 0;
		    
		// The loop runs only while more than one line's worth is left; text of at most lun
		// characters falls straight through to the final add.
		while (testo.length() > lun)
	    {
	    	// The window is trimmed before the search, so a space that ends the window is not used
	    	// as the break point.
	    	rigaApp = testo.substring(0,lun).trim();
	    	indice = rigaApp.lastIndexOf(spazio);
	    	// No space in the window means a hard cut at lun, splitting a word.
	    	if (indice==-1)
	    	{
	    	indice = lun;	
	    	}
		    // The break position found in the window is also valid in testo, because both start at
		    // the same character.
		    righe.addElement(testo.substring(0,indice).trim());
		    // At a space break the space itself is skipped by the +1; at a hard cut nothing is
		    // skipped.
		    if (indice != lun)
		    {
		    	testo = testo.substring(indice+1).trim();
		    }
		    else
		    {
		    	testo = testo.substring(lun).trim();
		    }
	    }
	    // The remaining text is added when the last break was at a space, or when any is left.
	    if (indice != lun || testo.length() > 0)
	    {	
	    	righe.addElement(testo);
	    }	
	    return righe;
	}	
  	
  	/**
  	 * Right-aligns a digit string in lenImp columns. It pads with leading zeros and then turns the
  	 * leading zeros into spaces, e.g. "42" with 6 becomes "000042" and then "    42". An input
  	 * longer than lenImp keeps only its first lenImp characters.
  	 */
  	public static String allineaNumero(String imp, int lenImp)
  	{
  		String importoAllineato = "";
  		char[] x = new char[lenImp];
  		char[] y = new char[lenImp];
  		boolean fine = false;
  		// Prepends one zero per pass until the length reaches lenImp.
  		for (;imp.length()<lenImp;)
  		{
  			imp = "0" + imp;
  		}
  		
  		for (int j=0; j<lenImp;j++)
  		{
  			x[j] = imp.substring(j,j+1).charAt(0);
  			// fine turns true at the first non-zero character, so later zeros stay ("0105" becomes
  			// " 105"). The last column is never blanked, so "000" becomes "  0" rather than all
  			// spaces.
  			if (x[j] == '0' && !fine && (j < lenImp-1))
  			{
  				y[j] = ' ';
  			}
  			else
  			{
  				fine = true;
  				y[j] = x[j];
  			}
  		}
  		importoAllineato = new String(y);
  		return importoAllineato;
  	}
  	
   	/**
   	 * Same padding and zero-blanking as allineaNumero, step for step, so both return the same
   	 * string for the same input.
   	 */
   	public static String allineaImportoDichiarazioni(String imp, int lenImp)
  	{
  		String importoAllineato = "";
  		char[] x = new char[lenImp];
  		char[] y = new char[lenImp];
  		boolean fine = false;
  		for (;imp.length()<lenImp;)
  		{
  			imp = "0" + imp;
  		}
  		
  		for (int j=0; j<lenImp;j++)
  		{
  			x[j] = imp.substring(j,j+1).charAt(0);
  			if (x[j] == '0' && !fine && (j < lenImp-1))
  			{
  				y[j] = ' ';
  			}
  			else
  			{
  				fine = true;
  				y[j] = x[j];
  			}
  		}
  		importoAllineato = new String(y);
  		return importoAllineato;
  	}
  	
	/**
	 * Formats an amount for display: dots between thousands, right-aligned in lenImp columns, then
	 * ",00" appended. Example "1234567" with 12: "1.234.567" is padded to "0001.234.567", blanked
	 * to "   1.234.567", and ends as "   1.234.567,00".
	 */
	public static String allineaImporto(String imp, int lenImp)
  	{
  		String importoAllineato = "";
  		// The dots are added before padding, so lenImp has to leave room for them.
  		imp = formattaImporto(imp);
  		char[] x = new char[lenImp];
  		char[] y = new char[lenImp];
  		boolean fine = false;
  		for (;imp.length()<lenImp;)
  		{
  			imp = "0" + imp;
  		}
  		
  		for (int j=0; j<lenImp;j++)
  		{
  			x[j] = imp.substring(j,j+1).charAt(0);
  			if (x[j] == '0' && !fine && (j < lenImp-1))
  			{
  				y[j] = ' ';
  			}
  			else
  			{
  				fine = true;
  				y[j] = x[j];
  			}
  		}
  		importoAllineato = new String(y);
  		// The "--" placeholder gets three leading spaces rather than ",00", so it is as wide as a
  		// real amount. With "--" and 6 the blanked value is "    --", and the result is "   " plus
  		// "    --".
  		if (importoAllineato.trim().equals("--"))
  		{
  			importoAllineato = "   " + importoAllineato;
  		}
  		else
  		{
  			// Negative amounts keep their sign inside the padded value, e.g. "-1500" with 8
  			// becomes "  -1.500,00".
  			importoAllineato = importoAllineato + ",00";
  		}
  		return importoAllineato;
  	}
	
	/**
	 * Puts a dot every three characters counting from the right and keeps a leading minus sign.
	 * "1234567" becomes "1.234.567" and "-1500" becomes "-1.500". The input is trimmed first, and
	 * an empty string throws at the sign check.
	 */
	public static String formattaImporto(String importo)
	{
		String importoAllineato = "";
		String importo1 = "", importo2 = "";
		
		importo = importo.trim();
		// Only a first character of "-" counts as a sign; the rest is grouped without checking for
		// digits.
		if (importo.substring(0,1).equals("-"))
		{
			importo1 = importo.substring(0,1);
			importo2 = importo.substring(1);
		}		
		else
		{
			importo1 = "";
			importo2 = importo;
		}
		int len = importo2.length();
		
		// controlli di formattazione, inserimento di punti di separazione
		if (len>3)
		{
			// R is the number of characters before the first full group of three: 1 for seven
			// digits, so "1" starts the result.
			int R = len%3;
			if (R>0)
				importoAllineato = importo2.substring(0,R);
			
			int I = len/3;
			int y = R;
			for (int u=0; u<I; u++)
			{
				// When the length is a multiple of three, the first group opens the string, so no
				// dot goes in front of it: "123456" becomes "123.456".
				if (R==0 && u==0)
				{
					importoAllineato = importoAllineato + importo2.substring(y,y+3);
				}
				else
				{
					importoAllineato = importoAllineato + '.' + importo2.substring(y,y+3);
				}	
				y = y+3;	
			}
		}
		else
			importoAllineato = importo2;
		
		if (importo1.equals("-"))
		{
			importoAllineato = importo1 + importoAllineato;
		}
		return importoAllineato;		
	}

	/**
	 * Reads the eight-per-thousand choice from two status characters at 2309 and 2310 and thirteen
	 * one-character choice flags at 2311 to 2323. Status "0","0" means expressed, and the first
	 * flag holding "1" names the recipient. "0" followed by anything else gives " espressa con
	 * anomalia". "1","0" gives " non espressa". Other status pairs keep the default "non
	 * espressa", which has no leading space.
	 */
	public static String get8XMilleDichiarante(String recR_Q)
	{
		String riga1 ="non espressa";
		String riga ="";
		boolean	flag_scelte = true;	    		
		// The choice flags are read only when both status characters are "0"; any other value
		// turns flag_scelte off.
		if (!recR_Q.substring(2309,2310).equals("0") || !recR_Q.substring(2310,2311).equals("0"))
		{
			flag_scelte = false;
		}		
		// The anomaly case returns at once, so no recipient is looked up.
		if (recR_Q.substring(2309,2310).equals("0") && !recR_Q.substring(2310,2311).equals("0"))
		{
			riga1 =" espressa con anomalia";
			return riga1;
		}
		if (recR_Q.substring(2309,2310).equals("0") && recR_Q.substring(2310,2311).equals("0"))
		{
			riga1 =" espressa";
		}
		if (recR_Q.substring(2309,2310).equals("1") && recR_Q.substring(2310,2311).equals("0"))
		{
			riga1 =" non espressa";
		}
		// The else-if chain reports only the lowest position holding "1", even when more than one
		// flag is set.
		if (flag_scelte)
		{	
			if (recR_Q.substring(2311,2312).equals("1"))
			{
				riga =  "Stato";
			}
			else if (recR_Q.substring(2312,2313).equals("1"))
			{
				riga =  "Chiesa cattolica";
			}				
			else if (recR_Q.substring(2313,2314).equals("1"))
			{
				riga =  "Unione Chiese cristiane avventiste del 7mo giorno";
			}
			else if (recR_Q.substring(2314,2315).equals("1"))
			{
				riga = "Assemblee di Dio in Italia";
			}
			else if (recR_Q.substring(2315,2316).equals("1"))
			{
				riga =  "Chiesa Evangelica Valdese (Unione delle Chiese metodiste e Valdesi)";
			}
			else if (recR_Q.substring(2316,2317).equals("1"))
			{
				riga = "Chiesa Evangelica Luterana in Italia";
			}
			else if (recR_Q.substring(2317,2318).equals("1"))
			{
				riga = "Unione Comunita' Ebraiche Italiane";
			}
			else if (recR_Q.substring(2318,2319).equals("1"))
			{
				riga = "Sacra arcidiocesi ortodossa d'Italia ed Esarcato per l'Europa Meridionale";					
			}
			else if (recR_Q.substring(2319,2320).equals("1"))
			{
				riga = "Chiesa Apostolica in Italia";
			}
			else if (recR_Q.substring(2320,2321).equals("1"))
			{
				riga =  "Unione Cristiana Evangelica Battista d'Italia";
			}
			else if (recR_Q.substring(2321,2322).equals("1"))
			{
				riga =  "Unione Buddhista Italiana";
			}
			else if (recR_Q.substring(2322,2323).equals("1"))
			{
				riga = "Unione Induista Italiana";
			}
			else if (recR_Q.substring(2323,2324).equals("1"))
			{
				riga = "Istituto Buddista Italiano Soka Gakkai (IBISG)";
			}
		}
		// A recipient name found by the chain replaces the status text; with no flag set the
		// status text from above is returned.
		if (!riga.trim().equals(""))
		{
			riga1 = riga;
		}
		return riga1;
	}
	/**
	 * Reads the five-per-thousand choice: status characters at 2120 and 2121, a one-character
	 * purpose code at 2108, and an 11-character beneficiary tax code at 2109 to 2120. When both
	 * status characters are "0" and the code is one of 1 to 7, the result is the purpose text, a
	 * newline and the beneficiary code, or "---" when that code is blank or zero.
	 */
	public static String get5XMilleDichiarante(String recR_Q)
	{
		String riga1 ="non espressa";
		String riga =""; 
		String cf_scelta = "---";
		// "0" followed by anything but "0" is an anomaly and returns before the code is read.
		if (recR_Q.substring(2120,2121).equals("0") && !recR_Q.substring(2121,2122).equals("0"))
		{
			riga1 =" espressa con anomalia";
			return riga1;
		}
		if (recR_Q.substring(2120,2121).equals("0") && recR_Q.substring(2121,2122).equals("0"))
		{
			riga1= " espressa";
		}
		if (recR_Q.substring(2120,2121).equals("1") && recR_Q.substring(2121,2122).equals("0"))
		{
			riga1 =" non espressa";
		}
		if (recR_Q.substring(2120,2121).equals("0") && recR_Q.substring(2121,2122).equals("0"))
		{
			// A beneficiary code that is blank, "0" or eleven zeros keeps the "---" placeholder.
			if (recR_Q.substring(2109,2120).equals("00000000000") || recR_Q.substring(2109,2120).trim().equals("") ||
				recR_Q.substring(2109,2120).trim().equals("0"))
			{	
				
			}
			else
			{
				cf_scelta = recR_Q.substring(2109,2120);
			}
			
			// A purpose code outside 1 to 7 leaves riga empty, so the result stays " espressa".
			if (recR_Q.substring(2108,2109).equals("1"))
			{
				riga = "Sostegno del volontariato e delle altre organizzazioni non lucrative di utilita' sociale, delle associazioni " +
		        	   "di promozione sociale e delle associazioni e fondazioni riconosciute che operano nei settori di cui " +
		        	   "all'art.10, c.1, lett.a, del D.Lgs. n. 460 del 1997";
		    } 
		    else if (recR_Q.substring(2108,2109).equals("2"))
		    {
		    	riga = "Finanziamento della ricerca scientifica e della universita'"; 
			}
			else if (recR_Q.substring(2108,2109).equals("3"))
			{
				riga = "Finanziamento della ricerca sanitaria";
			}
			else if (recR_Q.substring(2108,2109).equals("6"))
			{
				riga = "Finanziamento delle attivita' di tutela, promozione e valorizzazione dei beni culturali e paesaggistici";
			}
			else if (recR_Q.substring(2108,2109).equals("4"))
			{
				riga = "Sostegno delle attivita' sociali svolte dal comune di residenza";
			}
			else if (recR_Q.substring(2108,2109).equals("5"))
			{
				riga = "Sostegno alle associazioni sportive dilettantistiche riconosciute ai fini sportivi dal CONI a norma di " + 
			           "legge, che svolgono una rilevante attivita' di interesse sociale";
			}	
			else if (recR_Q.substring(2108,2109).equals("7"))
			{
				riga = " Sostegno degli enti gestori delle aree protette ";
			}	
		}
		// The two checks below fire together: the beneficiary line is added to riga, and riga then
		// replaces the status text.
		if (!riga.trim().equals(""))
		{
			riga = riga + "\nCodice fiscale del beneficiario: " + cf_scelta;
		}	
		if (!riga.trim().equals(""))
		{
			riga1 = riga;
		}	
		return riga1;
	}	
	/**
	 * Reads the two-per-thousand party choice: status characters at 2010 and 2011 and a
	 * three-character party code at 2007 to 2010. With status "0","0" and a non-blank code, the
	 * result is "Codice partito politico: " plus the code as stored. The other status outcomes
	 * follow the same rules as the eight-per-thousand reader.
	 */
	public static String get2XMilleDichiarante(String recR_Q)
	{
		String riga1 ="non espressa";
		boolean	flag_scelte = true;			
		// The party code is only shown when both status characters are "0".
		if (!recR_Q.substring(2010,2011).equals("0") || !recR_Q.substring(2011,2012).equals("0"))
		{
			flag_scelte = false;
		}		
		if (recR_Q.substring(2010,2011).equals("0") && !recR_Q.substring(2011,2012).equals("0"))
		{
			riga1 =" espressa con anomalia";
			return riga1;
		}
		if (recR_Q.substring(2010,2011).equals("0") && recR_Q.substring(2011,2012).equals("0"))
		{
			riga1 =" espressa";
		}
		if (recR_Q.substring(2010,2011).equals("1") && recR_Q.substring(2011,2012).equals("0"))
		{
			riga1 = " non espressa";
		}
		// An expressed choice with a blank party code keeps " espressa".
		if (flag_scelte && !recR_Q.substring(2007,2010).trim().equals(""))
		{	
			riga1 = "Codice partito politico: " + recR_Q.substring(2007,2010);
		}	
		return riga1;
	}
	/**
	 * Reads the two-per-thousand association choice: status characters at 2028 and 2029 and an
	 * 11-character association tax code at 2017 to 2028. The status is read only when both
	 * characters are non-blank. "1" in the first gives " non espressa" whatever the second holds.
	 * When the choice is expressed and the code is present, the result is only a leading newline
	 * and the beneficiary code line, with no status word.
	 */
	public static String get2XMilleAssociazioneDichiarante(String recR_Q)
	{
		String scelta ="non espressa";
		boolean isSceltaEspressa = false;
		boolean isCodFiscPNFpresente = false;
		
		// Blank status characters keep the default "non espressa", whatever the tax code holds.
		if (!recR_Q.substring(2028,2029).trim().equals("") && !recR_Q.substring(2029,2030).trim().equals(""))
		{			
			if (recR_Q.substring(2028,2029).equals("0") && !recR_Q.substring(2029,2030).equals("0"))
			{
				scelta =" espressa con anomalia";
				return scelta;
			}
			if (recR_Q.substring(2028,2029).equals("0") && recR_Q.substring(2029,2030).equals("0"))
			{
				scelta = " espressa";
				isSceltaEspressa = true;
			}
			else if (recR_Q.substring(2028,2029).equals("1"))
			{
				scelta = " non espressa";
			}
		}	
		
		// The tax code is read on every call but only used for an expressed choice.
		String codFiscPNF = recR_Q.substring(2017,2028);
		
		if (codFiscPNF.equals("00000000000") || codFiscPNF.trim().equals("") ||
				codFiscPNF.trim().equals("0"))
		{
			
		}
		else
		{
			isCodFiscPNFpresente = true;
		}
		
		// Both conditions are needed; an expressed choice with a zero or blank code returns "
		// espressa".
		if (isSceltaEspressa && isCodFiscPNFpresente)
		{
			scelta = "\nCodice fiscale del beneficiario: " + codFiscPNF;
		}	
		return scelta;
	}

	/**
	 * Lists the irregularities of one R or Q record as display lines. Five 106-character
	 * diagnostic slots start at 622 (622, 728, 834, 940, 1046) and end at 1152, where the trailing
	 * counters begin. In a slot, x+17 holds a two-character record kind, x+19 a four-character
	 * error code, x+23 a field code, x+31 a module number, x+39 a 32-character value and x+105 a
	 * repeat marker. Any description that cannot be found makes the whole result the single line
	 * "ERRORE". tipoRich 1 gets only the per-error lines, with no header, asterisks or footers.
	 */
	public static Vector<String> getIrreg(int tipoRich, String recordR_Q, String tipoChiamata)
	{
		Vector<String> v = new Vector<String>();
		String elemento = recordR_Q;
		String importo = "";
		boolean aster = false;
		int x= 622; // posizione iniziale del campo C
		String codErrore ="";
		String modulo = "";
		String codCampo = "";
		String campoApp ="";
		String campoApp1 ="";
		String ast="";
		String descr = "";
		int cod_descr = 0;
		// Record range used in the header: progressive numbers at 18 to 27 and 605 to 614.
		String Progressivo = elemento.substring(18,27);
		String Progressivo1 = elemento.substring(605,614);
		String id_dichiar = elemento.substring(54,74);
		
		// The header line is added only when the first slot holds something and tipoRich is not 1.
		if (!elemento.substring(x+18,x+22).trim().equals("") && tipoRich != 1)
		{
			// A five-character declaration id at 54 to 74 and a supply code at 27 starting "IRA16"
			// switch the header from the record range to the declaration id.
			if (id_dichiar.trim().length()==5 && elemento.substring(27,32).startsWith("IRA16") && tipoRich != 1)
			{		
				v.addElement("Identificativo dichiarazione: " + id_dichiar + " ");
			}
			else
			{
				v.addElement("Record da " + Progressivo + "  a  " + Progressivo1 + " ");
			}
		}
		
		// q only counts the five passes; x moves the reading position to the next slot.
		for (int q=1;q<6;q++)
		{
			if (!elemento.substring(x+19,x+23).trim().equals(""))
			{
				
				// Empty slots are skipped. A non-numeric code throws NumberFormatException, which
				// is not caught here.
				cod_descr = Integer.valueOf(elemento.substring(x+19,x+23).trim()).intValue();
				modulo = "";
				// Codes above 999 (four digits, e.g. "1234") go to the decoder with the supply
				// code and the slot's first 105 characters. The decoded text may span several
				// lines, and each becomes its own entry.
				if (cod_descr > 999)
				{
					descr = leggiDiagn( elemento.substring(27,32),  elemento.substring(x,x+105));
					String[] righe = splittaRighe(descr);
					// An empty decode throws away the lines gathered so far and returns only
					// "ERRORE".
					if (descr.equals("") || !(righe.length > 0))
					{
						v = new Vector<String>();
						v.addElement("ERRORE");
						return v;
					}
					v.addElement("");
					for (int i=0;i<righe.length;i++){
						v.addElement(righe[i] + " ");
					}
				}
				else
				{
					codErrore = elemento.substring(x+19,x+23).trim();
					modulo = "";
					// The module number is shown only when it is not blank, "0" or eight zeros.
					if (!elemento.substring(x+31,x+39).trim().equals("") && 
						!elemento.substring(x+31,x+39).trim().equals("00000000")&&
						!elemento.substring(x+31,x+39).trim().equals("0"))
					{
						modulo = "        N. Modulo: " + elemento.substring(x+31,x+39).trim();
					}
					campoApp = "        Codice campo: ";
					campoApp1 ="";
					// Kind "00" labels the field code as a progressive and adds "(rec. A)" only
					// when the module number is zero.
					if (elemento.substring(x+17,x+19).trim().equals("00") ||
						elemento.substring(x+17,x+19).trim().equals("0"))
					{
						campoApp = "        Progr. campo: ";
						if (elemento.substring(x+31,x+39).trim().equals("00000000") || 
							elemento.substring(x+31,x+39).trim().equals("0"))
						{
							campoApp1 = " (rec. A)";
						}
					}
					// Kinds "01" and "03" both label the field as a progressive of record B.
					if (elemento.substring(x+17,x+19).trim().equals("01") ||
						elemento.substring(x+17,x+19).trim().equals("1"))
					{
						campoApp = "        Progr. campo: ";
						campoApp1 = " (rec. B)";
					}
					if (elemento.substring(x+17,x+19).trim().equals("03") ||
						elemento.substring(x+17,x+19).trim().equals("3"))
					{
						campoApp = "        Progr. campo: ";
						campoApp1 = " (rec. B)";
					}
					String campoApp2 = "";
					codCampo = elemento.substring(x+23,x+31).trim();
					// Error "0108" relabels the field as record M and appends the three characters
					// at 2277 to 2280 to the value line, so the record must reach 2280.
					if (elemento.substring(x+19,x+23).equals("0108"))
					{
						campoApp1 =" (rec. M)";
						campoApp2=" - sede: " + elemento.substring(2277,2280);
					}	
					// Error "0007" drops the field code and its label; further down, its
					// description is printed without a value line.
					if (elemento.substring(x+19,x+23).equals("0007"))
					{
						codCampo = "";
						campoApp ="";
					}	
					// Kind "05" clears every field label, so the line keeps only the error code
					// and the module.
					if (elemento.substring(x+17,x+19).trim().equals("05") ||
						elemento.substring(x+17,x+19).trim().equals("5"))
					{
						codCampo = "";
						campoApp = "";
						campoApp1 = "";
					}
					v.addElement("");
					v.addElement("Codice errore: " + codErrore + modulo + campoApp + codCampo + campoApp1);
				
					// Kind "03" carries its own description at x+55 to x+90. The method returns
					// right after it, so later slots, asterisks and footers are not added.
					if (elemento.substring(x+17,x+19).trim().equals("03") ||
						elemento.substring(x+17,x+19).trim().equals("3"))
					{
						descr = elemento.substring(x+55,x+90).trim();
						v.addElement(descr + " ");
						return v;
					 }
					
					// The lookup uses characters 30 and 31 of the record, the error code and
					// tipoChiamata; an empty description aborts with "ERRORE" like the decoder
					// path.
					LeggiScarti ls = new LeggiScarti(elemento.substring(30,32),codErrore, tipoChiamata);
					descr = ls.getDescrizione();
					if (descr.trim().equals(""))
					{
						v = new Vector<String>();
						v.addElement("ERRORE");
						return v;
					}
					if (elemento.substring(x+19,x+23).equals("0007"))
					{
						v.addElement(descr + " ");
					}
					else
					{	
						v.addElement(descr);
						importo="";
						// The value is taken untrimmed, so the brackets also enclose its padding.
						importo = elemento.substring(x+39,x+71);
						ast = "";
						/* asterisco se l'errore e' ripetuto piu' volte */ 
						if ( !(tipoRich == 1) && elemento.substring (x+105,  x+106).trim().equals("*") )
						{
							ast = "  *";
							aster = true;
						}	
						v.addElement("Valore: [" + importo + campoApp2 + "]" + ast + " ");
					}
				}	
			}
			// 106 is the slot width; after five passes x has reached 1152.
			x= x + 106;
		}	
		// Requests of type 1 stop here, without the asterisk note or the counters.
		if (tipoRich == 1)
		{
			return v;
		}	
		if (aster)
		{
			v.addElement(" ");
			v.addElement("L'eventuale presenza di un \"*\" indica che lo stesso errore e' ripetuto piu'volte.");
			
		}
		
		// Three-digit counters of further formal errors (1152) and of inconsistent fields (1155)
		// are printed as integers, e.g. "012" prints 12; blank or "000" prints nothing.
		if (!elemento.substring(1152,1155).trim().equals("") &&
			!elemento.substring(1152,1155).trim().equals("000"))
		{
			v.addElement(" ");
			v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1152,1155)).intValue() + " errori di tipo formale che comportano lo scarto della" +
						 "dichiarazione.");	
		}
		if (!elemento.substring(1155,1158).trim().equals("") &&
			!elemento.substring(1155,1158).trim().equals("000"))
		{
			v.addElement(" ");
			v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1155,1158)).intValue() + " campi con incongruenze nei dati che comportano lo scarto" +
						 "della dichiarazione.");		
		}
		if (!elemento.substring(1806,1807).trim().equals("") &&
			!elemento.substring(1806,1807).trim().equals("0"))
		{
			v.addElement(" ");
		    v.addElement("Esistono ulteriori errori verificabili mediante il software di controllo.");
		}
		
		return v;	
	}
	
	/**
	 * Builds the same lines as getIrreg, with the same offsets, early returns and footers. The
	 * only difference is that codes above 999 are decoded through the 2018 decoder in
	 * leggiDiagn18.
	 */
	public static Vector<String> getIrreg18(int tipoRich, String recordR_Q, String tipoChiamata)
	{
		Vector<String> v = new Vector<String>();
		String elemento = recordR_Q;
		String importo = "";
		boolean aster = false;
		int x= 622; // posizione iniziale del campo C
		String codErrore ="";
		String modulo = "";
		String codCampo = "";
		String campoApp ="";
		String campoApp1 ="";
		String ast="";
		String descr = "";
		int cod_descr = 0;
		String Progressivo = elemento.substring(18,27);
		String Progressivo1 = elemento.substring(605,614);
		String id_dichiar = elemento.substring(54,74);
		
		if (!elemento.substring(x+18,x+22).trim().equals("") && tipoRich != 1)
		{
			if (id_dichiar.trim().length()==5 && elemento.substring(27,32).startsWith("IRA16") && tipoRich != 1)
			{		
				v.addElement("Identificativo dichiarazione: " + id_dichiar + " ");
			}
			else
			{
				v.addElement("Record da " + Progressivo + "  a  " + Progressivo1 + " ");
			}
		}
		
		for (int q=1;q<6;q++)
		{
			if (!elemento.substring(x+19,x+23).trim().equals(""))
			{
				
				cod_descr = Integer.valueOf(elemento.substring(x+19,x+23).trim()).intValue();
				modulo = "";
				if (cod_descr > 999)
				{
					// This is the only call that differs from getIrreg.
					descr = leggiDiagn18( elemento.substring(27,32),  elemento.substring(x,x+105));
					String[] righe = splittaRighe(descr);
					if (descr.equals("") || !(righe.length > 0))
					{
						v = new Vector<String>();
						v.addElement("ERRORE");
						return v;
					}
					v.addElement("");
					for (int i=0;i<righe.length;i++){
						v.addElement(righe[i] + " ");
					}
				}
				else
				{
					codErrore = elemento.substring(x+19,x+23).trim();
					modulo = "";
					if (!elemento.substring(x+31,x+39).trim().equals("") && 
						!elemento.substring(x+31,x+39).trim().equals("00000000")&&
						!elemento.substring(x+31,x+39).trim().equals("0"))
					{
						modulo = "        N. Modulo: " + elemento.substring(x+31,x+39).trim();
					}
					campoApp = "        Codice campo: ";
					campoApp1 ="";
					if (elemento.substring(x+17,x+19).trim().equals("00") ||
						elemento.substring(x+17,x+19).trim().equals("0"))
					{
						campoApp = "        Progr. campo: ";
						if (elemento.substring(x+31,x+39).trim().equals("00000000") || 
							elemento.substring(x+31,x+39).trim().equals("0"))
						{
							campoApp1 = " (rec. A)";
						}
					}
					if (elemento.substring(x+17,x+19).trim().equals("01") ||
						elemento.substring(x+17,x+19).trim().equals("1"))
					{
						campoApp = "        Progr. campo: ";
						campoApp1 = " (rec. B)";
					}
					if (elemento.substring(x+17,x+19).trim().equals("03") ||
						elemento.substring(x+17,x+19).trim().equals("3"))
					{
						campoApp = "        Progr. campo: ";
						campoApp1 = " (rec. B)";
					}
					String campoApp2 = "";
					codCampo = elemento.substring(x+23,x+31).trim();
					if (elemento.substring(x+19,x+23).equals("0108"))
					{
						campoApp1 =" (rec. M)";
						campoApp2=" - sede: " + elemento.substring(2277,2280);
					}	
					if (elemento.substring(x+19,x+23).equals("0007"))
					{
						codCampo = "";
						campoApp ="";
					}	
					if (elemento.substring(x+17,x+19).trim().equals("05") ||
						elemento.substring(x+17,x+19).trim().equals("5"))
					{
						codCampo = "";
						campoApp = "";
						campoApp1 = "";
					}
					v.addElement("");
					v.addElement("Codice errore: " + codErrore + modulo + campoApp + codCampo + campoApp1);
				
					if (elemento.substring(x+17,x+19).trim().equals("03") ||
						elemento.substring(x+17,x+19).trim().equals("3"))
					{
						descr = elemento.substring(x+55,x+90).trim();
						v.addElement(descr + " ");
						return v;
					 }
					
					LeggiScarti ls = new LeggiScarti(elemento.substring(30,32),codErrore, tipoChiamata);
					descr = ls.getDescrizione();
					if (descr.trim().equals(""))
					{
						v = new Vector<String>();
						v.addElement("ERRORE");
						return v;
					}
					if (elemento.substring(x+19,x+23).equals("0007"))
					{
						v.addElement(descr + " ");
					}
					else
					{	
						v.addElement(descr);
						importo="";
						importo = elemento.substring(x+39,x+71);
						ast = "";
						/* asterisco se l'errore e' ripetuto piu' volte */ 
						if ( !(tipoRich == 1) && elemento.substring (x+105,  x+106).trim().equals("*") )
						{
							ast = "  *";
							aster = true;
						}	
						v.addElement("Valore: [" + importo + campoApp2 + "]" + ast + " ");
					}
				}	
			}
			x= x + 106;
		}	
		if (tipoRich == 1)
		{
			return v;
		}	
		if (aster)
		{
			v.addElement(" ");
			v.addElement("L'eventuale presenza di un \"*\" indica che lo stesso errore e' ripetuto piu'volte.");
			
		}
		
		if (!elemento.substring(1152,1155).trim().equals("") &&
			!elemento.substring(1152,1155).trim().equals("000"))
		{
			v.addElement(" ");
			v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1152,1155)).intValue() + " errori di tipo formale che comportano lo scarto della" +
						 "dichiarazione.");	
		}
		if (!elemento.substring(1155,1158).trim().equals("") &&
			!elemento.substring(1155,1158).trim().equals("000"))
		{
			v.addElement(" ");
			v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1155,1158)).intValue() + " campi con incongruenze nei dati che comportano lo scarto" +
						 "della dichiarazione.");		
		}
		if (!elemento.substring(1806,1807).trim().equals("") &&
			!elemento.substring(1806,1807).trim().equals("0"))
		{
			v.addElement(" ");
		    v.addElement("Esistono ulteriori errori verificabili mediante il software di controllo.");
		}
		
		return v;	
	}

	/**
	 * Splits descr on newlines into an array. StringTokenizer drops empty tokens, so "A\n\nB"
	 * gives ["A","B"] with no blank line, and a string of only newlines gives an empty array.
	 */
	public static String[] splittaRighe(String descr)
	{
		StringTokenizer st = new StringTokenizer(descr, "\n");
		String[] righe = new String[st.countTokens()];
		for (int i = 0; i<righe.length;i++)
		{
			righe[i] = st.nextToken();
		}
		return righe;
	}
	
	 /**
	  * Lists irregularities for the layout whose five diagnostic slots start at 578 (578 to 1108),
	  * with the range end at 80 to 89 and footers at 1108, 1111 and 554. It follows getIrreg,
	  * except that decoded descriptions are added as one unsplit line, "0108" and kind "05" get no
	  * special handling, and error "0021" is explained with tax-code messages from controllaCF
	  * instead of a looked-up description.
	  */
	 public static Vector<String> getIrreg_INPDAP(int tipoRich, String recordR_Q, String tipoChiamata)
		{
			Vector<String> v = new Vector<String>();
			String elemento = recordR_Q;
			String importo = "";
			boolean aster = false;
			int x= 578; // posizione iniziale del campo C
			String error_0021 = "";
			String codErrore ="";
			String modulo = "";
			String codCampo = "";
			String campoApp ="";
			String campoApp1 ="";
			String ast="";
			String descr = "";
			int cod_descr = 0;
			String Progressivo = elemento.substring(18,27);
			String Progressivo1 = elemento.substring(80,89);
			if (!elemento.substring(x+18,x+22).trim().equals("") && tipoRich != 1)
			{
		       v.addElement("Record da " + Progressivo + "  a  " + Progressivo1 + " ");
			}
			
			for (int q=1;q<6;q++)
			{
				if (!elemento.substring(x+19,x+23).trim().equals(""))
				{
					
					cod_descr = Integer.valueOf(elemento.substring(x+19,x+23).trim()).intValue();				    
					modulo = "";
					// Only an empty decoded text aborts here; it is not split into lines.
					if (cod_descr > 999)
					{
						descr = leggiDiagn( elemento.substring(27,32),  elemento.substring(x,x+105));
						if (descr.equals(""))
						{
							v = new Vector<String>();
							v.addElement("ERRORE");
							return v;
						}
						v.addElement("");
						v.addElement(descr + " ");
					}
					else
					{
						codErrore = elemento.substring(x+19,x+23).trim();
						modulo = "";
						if (!elemento.substring(x+31,x+39).trim().equals("") && 
							!elemento.substring(x+31,x+39).trim().equals("00000000")&&
							!elemento.substring(x+31,x+39).trim().equals("0"))
						{
							modulo = "        N. Modulo: " + elemento.substring(x+31,x+39).trim();
						}
						campoApp = "        Codice campo: ";
						campoApp1 ="";
						if (elemento.substring(x+17,x+19).trim().equals("00") ||
							elemento.substring(x+17,x+19).trim().equals("0"))
						{
							campoApp = "        Progr. campo: ";
							if (elemento.substring(x+31,x+39).trim().equals("00000000") || 
								elemento.substring(x+31,x+39).trim().equals("0"))
							{
								campoApp1 = " (rec. A)";
							}
						}
						if (elemento.substring(x+17,x+19).trim().equals("01") ||
							elemento.substring(x+17,x+19).trim().equals("1"))
						{
							campoApp = "        Progr. campo: ";
							campoApp1 = " (rec. B)";
						}
						if (elemento.substring(x+17,x+19).trim().equals("03") ||
							elemento.substring(x+17,x+19).trim().equals("3"))
						{
							campoApp = "        Progr. campo: ";
							campoApp1 = " (rec. B)";
						}
						codCampo = elemento.substring(x+23,x+31).trim();
						if (elemento.substring(x+19,x+23).equals("0007"))
						{
							codCampo = "";
							campoApp ="";
						}	
						v.addElement("");
						v.addElement("Codice errore: " + codErrore + modulo + campoApp + codCampo + campoApp1);
					
						if (elemento.substring(x+17,x+19).trim().equals("03") ||
							elemento.substring(x+17,x+19).trim().equals("3"))
						{
							descr = elemento.substring(x+55,x+90).trim();
							v.addElement(descr + " ");
							return v;
						 }
						
                        // Error "0021" adds neither a description lookup nor a value line, so it
                        // can never turn the result into "ERRORE".
                        if (codErrore.equals("0021"))
                        {
                        	Vector<String> CF_segnal = new Vector<String>();
                        
							error_0021 = "1";
							// Passing "1" as the error flag keeps the capital "I" prefix for Q
							// records; R records still get "- i".
							CF_segnal = controllaCF(recordR_Q,"I",recordR_Q,error_0021);
							if (CF_segnal.size()!=0)
							{
								for (int f=0;f<CF_segnal.size();f++)
								{
									v.addElement(CF_segnal.elementAt(f));
								}
							}	
                        }
                        else
                        {	
							LeggiScarti ls = new LeggiScarti(elemento.substring(30,32),codErrore, tipoChiamata);
							descr = ls.getDescrizione();
							if (descr.trim().equals(""))
							{
								v = new Vector<String>();
								v.addElement("ERRORE");
								return v;
							}
							if (elemento.substring(x+19,x+23).equals("0007"))
								{
								v.addElement(descr + " ");
								}
								else
								{	
							        v.addElement(descr);
									importo="";
									importo = elemento.substring(x+39,x+71);
									ast = "";
									/* asterisco se l'errore e' ripetuto piu' volte */ 
									if ( !(tipoRich == 1) && elemento.substring (x+105,  x+106).trim().equals("*") )
									{
										ast = "  *";
										aster = true;
									}	
									v.addElement("Valore: [" + importo + "]" + ast + " ");
								}
                              }
                        }
					}	
					x= x + 106;
				} 
			if (tipoRich == 1)
			{
				return v;
			}	
			if (aster)
			{
				v.addElement(" ");
				v.addElement("L'eventuale presenza di un \"*\" indica che lo stesso errore e' ripetuto piu'volte.");
				
			}
			
			// Same counters as getIrreg, moved 44 positions earlier to match the slots that start
			// at 578.
			if (!elemento.substring(1108,1111).trim().equals("") &&
				!elemento.substring(1108,1111).trim().equals("000"))
			{
				v.addElement(" ");
				v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1108,1111)).intValue() + " errori di tipo formale che comportano lo scarto della" +
							 "dichiarazione.");	
			}
			if (!elemento.substring(1111,1114).trim().equals("") &&
				!elemento.substring(1111,1114).trim().equals("000"))
			{
				v.addElement(" ");
				v.addElement("Esistono ulteriori " +  Integer.valueOf(elemento.substring(1111,1114)).intValue() + " campi con incongruenze nei dati che comportano lo scarto" +
							 "della dichiarazione.");		
			}
			if (!elemento.substring(554,555).trim().equals("") &&
				!elemento.substring(554,555).trim().equals("0"))
			{
				v.addElement(" ");
			    v.addElement("Esistono ulteriori errori verificabili mediante il software di controllo.");
			}
			
			return v;	
		}
	
	/**
	 * Gets the decoder instance for the supply code and decodes one diagnostic slot into trimmed
	 * text. Any exception is printed and turned into an empty string, which the callers turn into
	 * "ERRORE".
	 */
	private static String leggiDiagn(String codFornitura, String recordDiagn)
	{
		String descr = "";
		try{
			DiaDecoder DD = DiaDecoder.getInstance(codFornitura);
			descr = DD.decodificaDiagnostico(recordDiagn).trim();		
		}
		catch(java.io.IOException e){ 
			e.printStackTrace();
		}	
		catch(Exception e){ 
			e.printStackTrace();
		}
		
		return descr;
	}

/**
 * Same as leggiDiagn, but uses the 2018 decoder class, so getIrreg18 reads the newer diagnostic
 * tables.
 */
private static String leggiDiagn18(String codFornitura, String recordDiagn)
{
	String descr = "";
	try{
		zallavo.IDTE.generale2018.DiaDecoder DD = zallavo.IDTE.generale2018.DiaDecoder.getInstance(codFornitura);
		descr = DD.decodificaDiagnostico(recordDiagn).trim();		
	}
	catch(java.io.IOException e){ 
		e.printStackTrace();
	}	
	catch(Exception e){ 
		e.printStackTrace();
	}
	
	return descr;
}
	
	/**
	 * Builds tax-code warnings for record kinds whose code at 27 starts with SC, CNM, R, 77, 730,
	 * IVA or IVC; all other kinds give an empty vector. A taxpayer status of "3" at 618 means a
	 * wrong code. "2" means either an omocode base, when 616 to 618 holds "03", or a code not
	 * registered, which takes two lines.
	 */
	private static Vector<String> controllaCF(String rec, String tipo_sezione, String recordR_Q, String error_0021)
	{
		Vector<String> vett = new Vector<String>();
		if (recordR_Q.substring(27,30).startsWith("SC") ||
			recordR_Q.substring(27,30).startsWith("CNM")||
			recordR_Q.substring(27,30).startsWith("R") ||
			recordR_Q.substring(27,30).startsWith("77") ||
			recordR_Q.substring(27,30).startsWith("730")||
			recordR_Q.substring(27,30).startsWith("IVA")||
			recordR_Q.substring(27,30).startsWith("IVC"))
		{
		    // The taxpayer code at 38 to 54 is trimmed; the spouse code read later at 231 to 247
		    // is not.
		    String cf = recordR_Q.substring(38,54).trim();
		    String inizio_riga = "I";
		    // The lowercase "- i" prefix turns the lines into list items; a Q record with error
		    // flag "1" keeps the capital "I".
		    if (recordR_Q.substring(17,18).equals("R") || 
		    		(recordR_Q.substring(17,18).equals("Q") && !error_0021.equals("1")))
		    {
		    	inizio_riga = "- i";
		    }	
			// Non-730 kinds check only the taxpayer, for both status "2" and status "3".
			if (!recordR_Q.substring(27,30).startsWith("730"))
			{
			   if (recordR_Q.substring(618,619).equals("2"))
			   {
				   if (recordR_Q.substring(616,618).equals("03"))
				   {   
				      vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] risulta base di omocodice");
				   }	   
				   else
				   {   
					  vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] non risulta registrato");
					  vett.addElement("  in anagrafe tributaria");
				   }	   
				}   
				else if (recordR_Q.substring(618,619).equals("3"))
				{
			      vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] risulta errato");
				}  
			}
			else if (tipo_sezione.equals("I"))
			{	
				// For section "I" of a 730 the capital prefix is forced, and the spouse status at
				// 621 (subcode at 619) is checked like the taxpayer's.
				inizio_riga = "I";
				if (recordR_Q.substring(618,619).equals("3"))
				{
			      vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] risulta errato");
				}	
			   if (recordR_Q.substring(618,619).equals("2"))
			   {	   
				   if (recordR_Q.substring(616,618).equals("03"))
				   { 
				     vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] risulta base di omocodice");
				   }
				   else
				   {	   
					 vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] non risulta registrato");
					 vett.addElement("  in anagrafe tributaria");
				   }	   
				}	 
			   cf = recordR_Q.substring(231,247);
			   if (recordR_Q.substring(621,622).equals("3"))
			   {
			     vett.addElement(inizio_riga +"l codice fiscale del coniuge dichiarante ["+ cf +"] risulta errato");
			   }	
			   if (recordR_Q.substring(621,622).equals("2"))
			   {	   
				   if (recordR_Q.substring(619,621).equals("03"))
				   { 
					 vett.addElement(inizio_riga +"l codice fiscale del coniuge dichiarante ["+ cf +"] risulta base di omocodice");
				   }
				   else
				   {    
					 vett.addElement(inizio_riga +"l codice fiscale del coniuge dichiarante ["+ cf +"] non risulta registrato");
					 vett.addElement("  in anagrafe tributaria");
				   }	   
			   }   	   
			}
			else
			{	
				// Other sections of a 730 use list prefixes and check only status "2", for the
				// taxpayer and for the spouse.
				inizio_riga = "- i";
				if (recordR_Q.substring(618,619).equals("2"))
			    {	 
					if (recordR_Q.substring(616,618).equals("03"))
					{   
					   vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] risulta base di omocodice");
					}
					else
					{    
					   vett.addElement(inizio_riga +"l codice fiscale del contribuente ["+ cf +"] non risulta registrato");
					   vett.addElement("  in anagrafe tributaria");
					}   
				}	
			   cf = recordR_Q.substring(231,247);
			   if (recordR_Q.substring(621,622).equals("2"))
			   {
				   if (recordR_Q.substring(619,621).equals("03"))
				   {   
				      vett.addElement(inizio_riga +"l codice fiscale del coniuge dichiarante ["+ cf +"] risulta base di omocodice");
				   }    
				   else
				   {   
					  vett.addElement(inizio_riga +"l codice fiscale del coniuge dichiarante ["+ cf +"] non risulta registrato");
					  vett.addElement("  in anagrafe tributaria");
				   }   
			   }    
		   }
		}
		return vett;
	}
	
	/**
	 * Returns the 17-character protocol at the start of the record. For R records it adds the send
	 * date taken from the protocol's first six characters. Non-R records get the bare protocol.
	 */
	public static String getProtocollo(String recordR_Q)
	{
		String rigaProt = "";
		String Protocollo = recordR_Q.substring(0,17);
		String dataPres = "";
		// The protocol starts with year, month and day as two digits each; they are rearranged as
		// day/month/"20"+year.
		dataPres = Protocollo.substring(4,6) + "/" + Protocollo.substring(2,4) + "/20" + Protocollo.substring(0,2);
		if (recordR_Q.substring(17,18).equals("R"))
		{ 	
			// Channel codes 2, 3 and 4 at 604 read "trasmessa"; any other value reads
			// "presentata".
			if (recordR_Q.substring(604,605).trim().equals("2") ||
				recordR_Q.substring(604,605).trim().equals("3") ||
				recordR_Q.substring(604,605).trim().equals("4"))
			{
				rigaProt = Protocollo + "  trasmessa il " + dataPres;
			}
			else
			{
				rigaProt = Protocollo + "  presentata il " + dataPres;
			}
		}
		else
		{
			rigaProt = Protocollo;
		}
		
		return rigaProt;
	}
	
	/**
	 * Breaks riga at most once so that the first piece fits in 80 characters, joining the pieces
	 * with a newline and one space. The break is the last space in the first 80 characters, and
	 * that space is dropped. With no space the cut is at 80 and nothing is dropped. The second
	 * piece is not wrapped again, however long it is.
	 */
	public static String contaCaratteri(String riga)
	{
		String spazio = " ";
		String s1;
		String s2;
		String testo = "";
		if(riga.length()>80)
		{	
			int indice = 0;
			int indice1 = 0;
			String primi = riga.substring(0,80);	    
			indice = primi.lastIndexOf(spazio);
			// indice1 marks the hard cut, so the +1 that skips a space is not applied.
			if (indice==-1)
			{
				indice1=1;
				indice = 80;
			}	
			s1 = riga.substring(0,indice);
			if (indice1==0)
			{	
				indice = indice + 1;
			}	
			s2 = riga.substring(indice);
			// The space after the newline indents the continuation line by one column.
			testo = s1 + "\n " + s2;
		}
		else
		{
			testo = riga;
		}
		return testo;
	}	
	
	/**
	 * Describes who gave tax assistance, from the type at 2249, the 16-character responsible tax
	 * code at 2250 and the 11-character CAF or association code at 2266. Codes that are blank or
	 * zero show as "---". Types 1 to 5 each add their own lines, and any other value gives an
	 * empty vector.
	 */
	public static Vector<String> getAssistenzaFiscale(String recordR_Q)
	{
		Vector<String> v = new Vector<String>();
		String source = recordR_Q;
		String TipoAssistenza = source.substring(2249,2250).trim();
		String CFRespAssistenza = "---";
		String CFCaf_Associazione = "---";
		
		// Both codes fall back to "---" when they are blank, "0" or all zeros.
		if (!source.substring(2250,2266).trim().equals("") && 
			!source.substring(2250,2266).trim().equals("0") && 
			!source.substring(2250, 2266).trim().equals("0000000000000000")){
			CFRespAssistenza = source.substring(2250,2266).trim();
		}	
		if (!source.substring(2266,2277).trim().equals("") && 
			!source.substring(2266,2277).trim().equals("0") && 
			!source.substring(2266, 2277).trim().equals("00000000000")){
			CFCaf_Associazione = source.substring(2266,2277).trim();
		}	
		
		if (TipoAssistenza.equals("1"))
		{   v.addElement("Assistenza fiscale prestata dal sostituto ");
			v.addElement("Codice fiscale  : " + CFRespAssistenza);
		}
		else if (TipoAssistenza.equals("2"))
		{	
			v.addElement("Assistenza fiscale prestata da un CAF ");
		    v.addElement("Codice fiscale del CAF : " + CFCaf_Associazione);
		    v.addElement("Codice fiscale del responsabile  : " + CFRespAssistenza);
		}	
		else if (TipoAssistenza.equals("3"))
		{	
			v.addElement("Assistenza fiscale prestata da un professionista ");
			v.addElement("Codice fiscale  : " + CFRespAssistenza);
		}	
		else if (TipoAssistenza.equals("4"))
		{	
			v.addElement("Assistenza fiscale prestata da una Associazione professionale");
			v.addElement("Codice fiscale dell'Associazione : " + CFCaf_Associazione);
			v.addElement("Codice fiscale del responsabile  : " + CFRespAssistenza);
		}	
		else if (TipoAssistenza.equals("5"))
		{
			// Type 5 prints a fixed placeholder code and a blank line and does not read the stored
			// codes.
			v.addElement("Codice fiscale  : ---");
			v.addElement("  ");
		}
		
		return v;
	}
	
	/**
	 * Gives the certificate count and the quadro CT flag for a signature block. The count at 223
	 * to 231 is right-aligned in 8 columns by allineaNumero, e.g. "12" becomes six spaces and
	 * "12". The default "     ---" is also 8 characters, so the colon lines up either way.
	 */
	public static Vector<String> getFirmaCUR(String recordR_Q)
	{
		Vector<String> v = new Vector<String>();
		
		String certif = "     ---";
		String quadro_CT = "---";
		
		if (!recordR_Q.substring(223,231).trim().equals(""))
		{
			// A blank count keeps the placeholder.
			certif = allineaNumero(recordR_Q.substring(223,231).trim(),8);
		}
		if (recordR_Q.substring(214,215).trim().equals("1"))
		{
			quadro_CT = "SI";
		}
		
		v.addElement("N. Comunicazioni relative a certificazioni: " + certif);
		v.addElement("Quadro CT  : " + quadro_CT);
		
		return v;
	}
	
	/**
	 * Adds up to three separate request blocks: one when the flag at 297 is "1", one when a sede
	 * code is at 298 to 301, and one when an intermediary tax code is at 301 to 317. Any mix of
	 * the three can appear, and none of them gives an empty vector.
	 */
	public static Vector<String> getQuadroCT(String recordR_Q)
	{
		Vector<String> v = new Vector<String>();
		String elemento = recordR_Q;
		
		if (elemento.substring(297,298).equals("1"))
		{
		   v.addElement("Si richiede che i dati dei mod.730-4 relativi ai propri dipendenti/pensionati/titolari");
		   v.addElement("di taluni redditi assimilati  a  quello  di lavoro dipendente siano  resi disponibili");
		   v.addElement("tramite il servizio Fisconline. ");
		}
	    String sedeEntratel = "---"; 
		// The sede block is added only when its code is non-blank, so the "---" default is never
		// printed.
		if (!elemento.substring(298,301).trim().equals(""))
		{	
		    sedeEntratel = elemento.substring(298,301).trim();
		}    
		if (!elemento.substring(298,301).trim().equals(""))
		{   
		    v.addElement("Si richiede che i dati dei mod.730-4 relativi ai propri dipendenti/pensionati/titolari");
		    v.addElement("di taluni redditi assimilati a  quello  di lavoro dipendente siano  resi  disponibili");
		    v.addElement("tramite il servizio Entratel presso la sede di seguito indicata.");
		    v.addElement("  ");
		    v.addElement("Codice sede Entratel: " + sedeEntratel);
		}
		sedeEntratel = "---"; 
		String cf_interm = "---"; 
		if (!elemento.substring(317,320).trim().equals(""))
		{	
		    sedeEntratel = elemento.substring(317,320).trim();
		}    
		if (!elemento.substring(301,317).trim().equals(""))
		{	
		   cf_interm = elemento.substring(301,317).trim();
	    }
  	    // This block prints the intermediary code and the sede at 317 to 320 as stored, padding
  	    // included.
  	    if (!elemento.substring(301,317).trim().equals(""))
		{   
		    v.addElement("Si richiede che i dati dei mod.730-4 relativi ai propri dipendenti/pensionati/titolari");
		    v.addElement("di taluni redditi assimilati  a quello  di lavoro dipendente siano  resi  disponibili");
		    v.addElement("presso l'indirizzo telematico dell'intermediario incaricato di seguito indicato.");
		    v.addElement("  ");
		    v.addElement("Codice fiscale      : " + elemento.substring(301,317));
		    v.addElement("Codice sede Entratel: " + elemento.substring(317,320));
		}
  	    	    
		return v;
	}
	
	/**
	 * Returns exactly three lines about who prepared the declaration: the appointee tax code at
	 * 251 to 267, the prepared-by code at 267 ("1" contributor, "2" sender, anything else a
	 * placeholder text) and the commitment date at 268 to 276.
	 */
	public static Vector<String> getPresentazioneCUR(String recordR_Q)
	{
		Vector<String> v = new Vector<String>();
		String source = recordR_Q;
		String CFProf = "---";
		String dataRic = "---";
		// A blank, "0" or all-zero field keeps "---".
		if (!source.substring(251,267).trim().equals("") &&
			!source.substring(251,267).trim().equals("0000000000000000") &&
			!source.substring(251,267).trim().equals("0"))
		{
			CFProf = source.substring(251,267).trim();
		}	
		if (!source.substring(268,276).trim().equals("") &&
			!source.substring(268,276).trim().equals("00000000") && 
			!source.substring(268,276).trim().equals("0"))
		{
			// The date is rearranged from day, month and four-digit year characters into
			// slash-separated form.
			dataRic = source.substring(268,270) + "/" + source.substring(270,272) + "/" + source.substring(272,276);
		}
		String dichPred = "Impegno a presentare in via telematica la comunicazione:--";
		if (source.substring(267,268).equals("1"))
		{
			dichPred =  "Dichiarazione predisposta dal contribuente";
		}
		if (source.substring(267,268).equals("2"))
		{
			dichPred =  "Dichiarazione predisposta dal soggetto che la trasmette";
		}
		
		v.addElement("Codice fiscale dell'incaricato: " + CFProf);
		v.addElement(dichPred);
		v.addElement("Data dell'impegno: " + dataRic);
		
		return v;
	}
	
	/**
	 * Counts accepted (R) and rejected (Q) records in recordR_Q and returns the two counts as
	 * decimal strings, accepted first. It counts only when s is a P record whose tax code at 38 to
	 * 54 matches cf_sost, ignoring case and padding. Otherwise it returns "0" and "0".
	 */
	public static Vector<String> getContaCertif(String cf_sost, String s, List<String> recordR_Q)
	{
		Vector<String> ctr_tot = new Vector<String>();  
		String cf_sost_certif = "";
		int ctr_nok = 0;
		int ctr_ok = 0;
		if (s.substring(17,18).equals("P"))
		{
			cf_sost_certif = s.substring(38,54).trim();
   	        if (cf_sost.trim().toUpperCase().equals(cf_sost_certif.trim().toUpperCase()))
   	   	    {	
   	        	for (int i=0; i<recordR_Q.size(); i++)
   	        	{
   	        		// Records of any other kind in the list are counted in neither total.
   	        		if (recordR_Q.get(i).substring(17,18).equals("R"))
   	        		{
   	        			ctr_ok=ctr_ok+1;
   	        		}	
   	        		else if (recordR_Q.get(i).substring(17,18).equals("Q"))
   	        		{
   	        			ctr_nok=ctr_nok+1;
   	        		}	
   	        	
   	        	}	
   	   	    }	
		}	
		String num1 = ""+ctr_ok;
		String num2 = ""+ctr_nok;
		ctr_tot.addElement(num1);
		ctr_tot.addElement(num2);
		
		return ctr_tot;
	}	
	
	/**
	 * Formats the recipient block: tax code at 341 to 357, a 60-character name at 357 to 417,
	 * events at 447, special categories at 448 to 450 and exclusion cases at 450. A 16-character
	 * code marks a person, whose name is shown as surname (first 24 characters) and first name.
	 * Any other length marks an entity. The name is stripped of quotes and parentheses and split
	 * into at most two lines of 39.
	 */
	public static Vector<String> getPercipiente(String recordR_Q)
	{	
	
		Vector<String> v = new Vector<String>();
		String source = recordR_Q;
		String CodiceFiscalePercipiente = source.substring(341,357).trim();
		String DenomPercipiente = source.substring(357,417);
		String Eventi = "---";
		// Blank or zero flags print as "---".
		if (!source.substring(447,448).trim().equals("") && !source.substring(447,448).trim().equals("0"))
		{	
			Eventi = source.substring(447,448).trim();
		}
		String CategorieParticolari = "---";
		if (!source.substring(448,450).trim().equals("") && !source.substring(448,450).trim().equals("00"))
		{	
			CategorieParticolari = source.substring(448,450).trim();
		}
		String CasiEsclusione = "---";
		if (!source.substring(450,451).trim().equals("") && !source.substring(450,451).trim().equals("0"))
		{	
			CasiEsclusione = source.substring(450,451).trim();
		}
		
		String denom1 = "";
		String cf1 = "---";
		String cfDenom1 = "---";
		// With both code and name blank, the person label is used with "---".
		if (DenomPercipiente.trim().equals("") && CodiceFiscalePercipiente.trim().equals(""))
		{
			denom1 = "Cognome e nome  : ";
		}
		else
		{	
			if (!CodiceFiscalePercipiente.trim().equals("") && 
				!CodiceFiscalePercipiente.trim().equals("0") && !CodiceFiscalePercipiente.trim().equals("0000000000000000"))
			{
				cf1 = CodiceFiscalePercipiente;
			}		
			if (!DenomPercipiente.trim().equals(""))
			{
				cfDenom1 = DenomPercipiente;
			}	
			// Example: "ROSSI" padded to 24 followed by "MARIO" becomes "ROSSI MARIO".
			if (CodiceFiscalePercipiente.trim().length()==16)
			{
				if (!DenomPercipiente.trim().equals(""))
		        cfDenom1 = DenomPercipiente.substring(0,24).trim() + " " + DenomPercipiente.substring(24).trim();
			    denom1 = "Cognome e nome  : ";
			}
			if (CodiceFiscalePercipiente.trim().length()!=16)
			{	
				denom1 = "Denominazione   : ";
				if (!DenomPercipiente.trim().equals(""))
					cfDenom1 = DenomPercipiente.trim();
			}	
		}	
		
		cfDenom1 = controllaStringa(cfDenom1);
		Vector<String> vDenom1 = new Vector<String>();
		// Only two parts exist after aggiustaDenom, so a continuation longer than 39 stays on one
		// line.
		if (cfDenom1.length()>39)
		{
			vDenom1 = aggiustaDenom(cfDenom1, 39);
		}
		else
		{
			vDenom1.addElement(cfDenom1);
		}
		v.addElement("Codice fiscale  : " + cf1);
		// The continuation line, when there is one, is indented by two spaces.
		v.addElement(denom1 + vDenom1.elementAt(0));
		
		if (vDenom1.size()>1)
		{
			v.addElement("  " + vDenom1.elementAt(1));
		}	
		v.addElement(" ");
		v.addElement("Categorie particolari: " + CategorieParticolari);
		v.addElement("Eventi eccezionali   : " + Eventi);
		v.addElement("Casi di esclusione   : " + CasiEsclusione);
		
		return v;
	}
	
	/**
	 * Formats the representative block with the same person-or-entity rules as getPercipiente: tax
	 * code at 137 to 153, name at 153 to 213, role code at 479 to 481 and company tax code at 481
	 * to 492.
	 */
	public static Vector<String> getRappresentanteSostituto(String recordR_Q)
	{	
		
		Vector<String> v = new Vector<String>();
		String source = recordR_Q;
		String CodiceFiscaleRappr = source.substring(137,153).trim();
		String DenomRappresentante = source.substring(153,213);
		
		String denom1 = "";
		String cf1 = "---";
		String cfDenom1 = "---";
		if (DenomRappresentante.trim().equals("") && CodiceFiscaleRappr.trim().equals(""))
		{
			denom1 = "Cognome e nome  : ";
		}
		else
		{	
			if (!CodiceFiscaleRappr.trim().equals("")&& 
				!CodiceFiscaleRappr.trim().equals("0")&& !CodiceFiscaleRappr.trim().equals("0000000000000000"))
			{
				cf1 = CodiceFiscaleRappr;
			}	
			if (!DenomRappresentante.trim().equals(""))
			{
				cfDenom1 = DenomRappresentante;
			}	
			if (CodiceFiscaleRappr.trim().length()==16)
			{
				if (!DenomRappresentante.trim().equals(""))
					cfDenom1 = DenomRappresentante.substring(0,24).trim() + " " + DenomRappresentante.substring(24).trim();
				denom1 = "Cognome e nome  : ";
			}	
			if (CodiceFiscaleRappr.trim().length()!=16)
			{	
				denom1 = "Denominazione   : ";
				if (!DenomRappresentante.trim().equals(""))
					cfDenom1 = DenomRappresentante.trim();
			}	
		}	
		
		cfDenom1 = controllaStringa(cfDenom1);
		Vector<String> vDenom1 = new Vector<String>();
		if (cfDenom1.length()>39)
		{
			vDenom1 = aggiustaDenom(cfDenom1, 39);
		}
		else
		{
			vDenom1.addElement(cfDenom1);
		}

		String codiceCarica="---";
		String cfSocieta = "---";
		// The role code is printed as stored, and "---" stands in for blank, "0" or "00".
		if (!source.substring(479,481).trim().equals("") && !source.substring(479,481).trim().equals("0") 
				&& !source.substring(479,481).equals("00"))
		{
			codiceCarica = source.substring(479,481);
		}	
		if (!source.substring(481,492).trim().equals("") && !source.substring(481,492).trim().equals("0") 
				&& !source.substring(481,492).trim().equals("00000000000"))
		{
			cfSocieta = source.substring(481,492);
		}	
		v.addElement("Codice fiscale  : " + cf1);
		v.addElement(denom1 + vDenom1.elementAt(0));
		if (vDenom1.size()>1)
		{
			v.addElement("  " + vDenom1.elementAt(1));
		}	
		v.addElement("Codice carica   : " + codiceCarica);
		v.addElement("Codice fiscale societa' o ente dichiarante: " + cfSocieta);
			
		return v;
	}
	
	
	/**
	 * Adds status lines only for supply codes starting "CUR": "confermata" for an R record with
	 * "1" at 446, and "non conforme" for any Q record. Other inputs give an empty vector.
	 */
	public static Vector<String> getSegnal_CUR(String tipoChiamata, String recordR_Q)
	{
		Vector<String> v = new Vector<String>();
		String elemento = recordR_Q;
		
		if (elemento.substring(27,30).startsWith("CUR"))
		{       
		    if (elemento.substring(446,447).equals("1") && elemento.substring(17,18).equals("R"))
		    {	
		      	v.addElement("- Certificazione confermata");
		    } 
		    if (elemento.substring(17,18).equals("Q"))
		    { 
		      	v.addElement("- Certificazione non conforme alle specifiche");
            }
		}
		
	    return v;
	}	
		
   /**
    * Builds an output name from the input file's base name, with directories and extension
    * removed, the operation code, the current time and ".pdf". Example "dir/ric.txt" with "X1"
    * gives "ric_X1_" plus 14 digits plus ".pdf". Two calls in the same second with the same inputs
    * give the same name.
    */
   public static String recuperaOutputName(String iN_filepath_nomefileRel, String codeOperation) {
		
		String fileOrigine = FilenameUtils.getBaseName(iN_filepath_nomefileRel);

		// Ottengo la data e l'ora correnti nel formato yyyyMMddHHmmss
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = formatter.format(new Date());

		// Concateno il nome del file, il codice operazione, il timestamp e l'estensione del file finale
		String fileResult = fileOrigine + "_" + codeOperation + "_" + timeStamp + ".pdf";

		return fileResult;

	}
   /**
    * Opens a content stream on page, draws the header image on it, and leaves the stream in text
    * mode at 12.5-point leading with the cursor 25 points from the left and 750 from the bottom.
    * The caller writes lines with it and must end the text block and close the stream.
    */
   public static PDPageContentStream addPage ( PDDocument document, PDPage page ) throws IOException {
		
		PDPageContentStream contentStream = new PDPageContentStream(document, page);
		Image img = new Image();
		img.draws(document, contentStream);
		contentStream.beginText();
		contentStream.setLeading(12.5);
		contentStream.newLineAtOffset(25, 750);
		return contentStream;
	}   
   	
	/**
	 * Renders the layout document to a pdfbox document, saves it into memory and closes it,
	 * returning the PDF bytes. It returns null when rendering gives no document.
	 */
	public static byte[] generaArrayBytes ( Document documento ) throws Exception{
	
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		PDDocument document = documento.render();
		
		if(document != null) {
			
			document.save(baos);
			document.close();

			byte[] bytes = baos.toByteArray();
			return bytes;
			
		}
		else {
			
			return null;
			
		}
		
	}
	
	/**
	 * Builds the closing text of a receipt. The body lines come from formatTesto on elemento. Only
	 * on the last record of the receipt, when the progressive at 115 equals the total at 121, are
	 * the version and date line and, for R records, the check code added. The default date is
	 * taken from recordP at 46 to 54, and the default version from recordP at 66 to 68.
	 */
	public static Vector<String> getTestoTRA(String recordP, String elemento, int cr, Integer tOp)
    {	
		Vector<String> Testo = new Vector<String>();
		String giorno = "";
		String mese = "";
		String anno = "";
		String dataRicevuta = new String();
		String versione = new String();
		String ProgRecordRicevuta = "";
		String TotRecordRicevuta = "";
		
		String source = recordP;
			
	    // recordP stores the date as year, month and day, which are rearranged into
	    // day/month/year.
	    giorno = source.substring(52,54);
	    mese = source.substring(50,52);
	    anno = source.substring(46,50);
	    dataRicevuta = giorno + "/" + mese + "/" + anno;
	    versione = source.substring(66,68).trim();
	    
	    source = elemento;
	    ProgRecordRicevuta = source.substring(115,121);
	    TotRecordRicevuta = source.substring(121,127);
			
	    Testo = formatTesto(source,tOp, "");
	    if (ProgRecordRicevuta.equals(TotRecordRicevuta))
	    {	
	    	// A "1" at 137 takes the version at 138 to 140 from elemento and keeps the recordP
	    	// date.
	    	if (source.substring(137,138).equals("1"))
	    	{	
	    		versione = source.substring(138,140).trim();
	    		Testo.addElement("");
	    	    Testo.addElement(" Versione n. " + versione + " del " + dataRicevuta);
	    	}	 
	    	else
	    	{
	    		// Otherwise a date stored at 140 to 148 replaces the recordP date, and its version
	    		// is taken only when it is non-zero.
	    		if (!source.substring(140,148).trim().equals("") && !source.substring(140,148).trim().equals("00000000"))
		        {	
			         dataRicevuta = source.substring(146,148) + "/" + source.substring(144,146) + "/" + source.substring(140,144);	
			         versione = "";
			         if (!source.substring(138,140).trim().equals("") && !source.substring(138,140).trim().equals("00") 
		        		  && !source.substring(138,140).trim().equals("0"))
			         {	  
		        	      versione = source.substring(138,140).trim();
			         }	 
		        }
		        // A blank or zero version prints the "Li," date line instead of a version.
		        if (!versione.equals("") && !versione.equals("00") && !versione.equals("0"))
		        {	
	    	      Testo.addElement(""); 
	    	      Testo.addElement(" Versione n. " + versione + " del " + dataRicevuta);
		        }
		        else
		        {
		          Testo.addElement("");  
		          Testo.addElement(" Li, " + dataRicevuta);
		        }	
	    	}
	    	String hashRicevuta = "";
	    	if (source.substring(17,18).equals("R"))
	    	{   
	    		// The check code at 2000 to 2039 is read only from records longer than 2000
	    		// characters.
	    		if (source.length()>2000)
	    		{
	    			hashRicevuta = source.substring(2000,2039).trim();
	    			Testo.addElement(" Codice di riscontro della ricevuta: " + hashRicevuta);
	    		}	
	    	}	
	    }
	    return Testo;
	
    }
	
	/**
	 * Extracts the free-text lines of a receipt record. When the flag at 114 is "1", up to 23
	 * 80-character lines starting at 160 are read, ending at 2000. The first character of each
	 * line is its type and the other 79 are the text.
	 */
	public static Vector<String> formatTesto(String recordR, Integer tipoOp, String testata)
    {
        Vector<String> testo = new Vector<String>();
        String rigaScarto = "";
        int y, s;
      
        if (recordR.substring(114,115).equals("1"))
        {
          // Outside operation type 1, a "1" at 127 puts a blank line before the text.
          if (tipoOp.intValue()!=1)
          {  
           if (recordR.substring(127,128).equals("1"))
           {
        	   testo.addElement("");
           }	   
          }
          y=160;
		  for (s=0;s<23;s+=1)
		  {
	   	     // Type "F" ends the text; setting s to 100 leaves the loop.
	   	     if (!recordR.substring(y,y+1).equals("F"))
	   	     {	
	  		    rigaScarto = recordR.substring(y+1,y+80);
	  		    // "T" lines go into testata, "X" lines are skipped, and every other type is added
	  		    // as body text.
	  		    if (recordR.substring(y,y+1).equals("T"))
	  		    {	
	  		        testata = testata + rigaScarto + "\n";
	  		    }
	  		    else
	  		    {	
	  		       if (!recordR.substring(y,y+1).equals("X"))
	  		    	  testo.addElement(rigaScarto);
	  		    }
	  		    y+=80; 
		   	 }
	   	     else
	   	     {
	   	       s=100;
	   	     }	 
		  }
        }
        return testo;
    }
	
	/**
	 * Collects the rejection lines of a receipt. It scans 80-character lines from 160 to the end:
	 * "P" and "X" lines are added, and an "S" line's text position is remembered. When no P or X
	 * line exists and this is record "000001", the record range, tax code and name are added
	 * instead. The S text comes last.
	 */
	public static Vector<String> CreaStringaElencoScarti(String source)
	{
		Vector<String> Testo = new Vector<String>();
		String testoLibero = new String();
		int indexS =0;
		boolean flagPresenzaP=false;
		boolean flagPresenzaS=false;
		
		testoLibero=source.substring(160);
        for (int i=0;i<testoLibero.length();i+=80)
        {
        	// P and X lines are treated the same way; both set the presence flag.
        	if (testoLibero.substring(i,i+1).equals("P"))
        	{
        		Testo.addElement(testoLibero.substring(i+1,i+80));
        		flagPresenzaP=true;
        		
        	}
        	if (testoLibero.substring(i,i+1).equals("X"))
        	{
        		Testo.addElement(testoLibero.substring(i+1,i+80));
        		flagPresenzaP=true;
        		
        	}
        	if (testoLibero.substring(i,i+1).equals("S"))
        	{
        		flagPresenzaS=true;
        		// i counts from 160, so i+161 is the absolute offset of the text after the S
        		// marker. Only the last S line found is kept.
        		indexS=i+161;
        	}	
        }
        if (flagPresenzaP==false && source.substring(115,121).trim().equals("000001") ) // flag Presenza Campi non accettati
        {
        	// The tax code is added to the range line only when it is not blank.
        	if (source.substring(38,54).trim().equals(""))
        	{	
        		Testo.addElement("Record da " + source.substring(18,27) + "  a  " + source.substring(128,137));
        	}	
        	else
        	{	
        		Testo.addElement("Record da " + source.substring(18,27) + "  a  " + source.substring(128,137) + 
        				         "     Codice Fiscale " + source.substring(38,54));
        	}	
        	if (!source.substring(54,114).trim().equals(""))
            {	
              Testo.addElement("Denominazione: " + source.substring(54,114));
            }
        }
        if (flagPresenzaS)
        {	
        	Testo.addElement(source.substring(indexS,indexS+79));
        }
		return Testo;
	}	
	
	/**
	 * Collects the body lines of a file receipt from up to 23 80-character lines starting at 160.
	 * Lines typed " " are added, "T" lines go into the header string, "F" ends the scan, and other
	 * types are skipped. The record must reach 2000 characters.
	 */
	public static Vector<String> CreaStringaRicFile(String source, String headerRicevutaFile)
	{
		Vector<String> Testo = new Vector<String>();
		String riga = "";
		
		if (!source.substring(160,2000).equals(""))
		{
			int y, i;
			
			y=160;
        
			for (i=0;i<23;i++)
			{
				if ( source.substring(y,y+1).equals(" ") )
				{
					riga=source.substring(y+1,y+80);
					Testo.addElement(riga);
				}
				else if ( source.substring(y,y+1).equals("T") )
				{
					headerRicevutaFile= headerRicevutaFile + source.substring(y+1,y+80)+"\n";
				}
				else if ( source.substring(y,y+1).equals("F") )
				{
					// Setting i to 100 ends the loop at the first "F".
					i=100;
				}
				y=y+80;
			}
		}
		return Testo;
	}	
	
	/**
	 * Reads the number of rejected documents: at 157 to 163 for "DIN" supplies (case ignored),
	 * otherwise at 60 to 66. A non-numeric field or a short record gives 0 rather than an
	 * exception.
	 */
	public static Integer getDocNOK(String recordP)
	{
		Integer docNOK=new Integer(0);
		try{
			if (recordP.substring(27,30).equalsIgnoreCase("DIN"))
			{
				docNOK=Integer.valueOf(recordP.substring(157,163).trim());			
	        }
			else
			{
				docNOK=Integer.valueOf(recordP.substring(60,66).trim());
			}
		}
		catch(Exception e)
		{
			return 0;
		}
		return docNOK;
	}	
	
	/**
	 * Reads the number of accepted documents at 151 to 157 for "DIN" supplies, otherwise at 54 to
	 * 60. This reader has no catch, so a non-numeric field throws NumberFormatException.
	 */
	public static Integer getDocOK(String recordP)
	{
		Integer docOK=new Integer(0);
		if (recordP.substring(27,30).equalsIgnoreCase("DIN"))
		{
			docOK=Integer.valueOf(recordP.substring(151,157).trim());			
        }
		else
		{
			docOK=Integer.valueOf(recordP.substring(54,60).trim());
		}
		return docOK;
	}	
	
	/**
	 * Same as getDocNOK, but non-DIN list receipts keep the count at 347 to 353.
	 */
	public static Integer getDocNOKRicevutaElenco(String recordP)
	{
		Integer docNOK=new Integer(0);
		try{
			if (recordP.substring(27,30).equalsIgnoreCase("DIN"))
			{
				docNOK=Integer.valueOf(recordP.substring(157,163).trim());			
	        }
			else
			{
				docNOK=Integer.valueOf(recordP.substring(347,353).trim());
			}
		}
		catch(Exception e)
		{
			return 0;
		}
		return docNOK;
	}	
	
	/**
	 * Accepted count for list receipts at 341 to 347, with no catch, so a bad field throws.
	 */
	public static Integer getDocOKRicevutaElenco(String recordP)
	{
		Integer docOK=new Integer(0);
		if (recordP.substring(27,30).equalsIgnoreCase("DIN"))
		{
			docOK=Integer.valueOf(recordP.substring(151,157).trim());			
        }
		else
		{
			docOK=Integer.valueOf(recordP.substring(341,347).trim());
		}
		return docOK;
	}	
	
	/**
	 * Builds the 770 compilation summary: dispatch type at 2149 and non-transmission case at 2178
	 * (only "1" or "2", else "---"), the ticked boxes from quadri1, five withholding flags, and
	 * two separate-management blocks. Each block has a 16-character tax code (2116, 2132) and its
	 * own five "1" flags (2105 to 2109, 2110 to 2114).
	 */
	public static Vector<String> getRedazione770(String recordR_Q, String quadri1)
	{
		Vector<String> v = new Vector<String>();
		String lav_dip = "---";
		String lav_aut = "---";
		String alt_rit = "---";
		String capit   = "---";
		String loc_bre = "---";
		String lav_dip_1 = "---";
		String lav_aut_1 = "---";
		String alt_rit_1 = "---";
		String capit_1   = "---";
		String loc_bre_1 = "---";
		String lav_dip_2 = "---";
		String lav_aut_2 = "---";
		String alt_rit_2 = "---";
		String capit_2   = "---";
		String loc_bre_2 = "---";
		
		Vector<String> vettoreRighe = new Vector<String>();
		vettoreRighe.removeAllElements();
		
		
		String tipol_inv = "---";
		if (recordR_Q.substring(2149,2150).equals("1") || recordR_Q.substring(2149,2150).equals("2"))
		{
		  tipol_inv = recordR_Q.substring(2149,2150);
		}
		String tipologia = "Tipologia invio: " + tipol_inv;
		v.addElement(tipologia);
		String no_caselle = "---";
		if (recordR_Q.substring(2178,2179).equals("1") || recordR_Q.substring(2178,2179).equals("2"))
		{
		  no_caselle = recordR_Q.substring(2178,2179);
		}
		String casiDiNonTrasm = "";
		casiDiNonTrasm = "Casi di non trasmissione dei quadri ST, SV e SX: " + no_caselle;
		v.addElement(casiDiNonTrasm);
		v.addElement("");
		v.addElement("QUADRI COMPILATI E RITENUTE OPERATE");
		
		// An empty quadri1 prints one "Caselle barrate : ---" line.
		if (!quadri1.equals(""))
		{
			// Lists longer than 37 characters are word-wrapped by contaCaratteri, so a
			// 50-character list gives two "Caselle barrate" lines.
			if (quadri1.trim().length()>37)
			{
			   vettoreRighe = contaCaratteri(quadri1.trim(),37);
			}		
			else
			{
			   vettoreRighe.addElement(quadri1);
			}	
		}
		else
		{
			vettoreRighe.addElement("---");
		}	
		
		for (int i=0;i<vettoreRighe.size();i++)
		{
			if (vettoreRighe.size()>0)
			{
				v.addElement("Caselle barrate : " + vettoreRighe.elementAt(i).toString());
			}
			else
			{
				v.addElement("Caselle barrate : ---");
			}	
		}	
		// Each flag prints "SI" only for "1"; any other value keeps "---".
		if (recordR_Q.substring(2099,2100).trim().equals("1"))
		{
			lav_dip= "SI";
		}	
		if (recordR_Q.substring(2100,2101).trim().equals("1"))
		{
		    lav_aut= "SI";
		}    
		if (recordR_Q.substring(2101,2102).trim().equals("1"))
		{  
		    alt_rit= "SI";
		}    
		if (recordR_Q.substring(2103,2104).trim().equals("1"))
		{
		    capit= "SI";
		}    
	    if (recordR_Q.substring(2104,2105).trim().equals("1"))
	    {	
		    loc_bre= "SI";
		} 
	    v.addElement("Dipendente     : " + lav_dip + "   Autonomo       : " + lav_aut + "   Capitali :" + capit);
	    v.addElement("Locazioni brevi: " + loc_bre + "   Altre ritenute : " + alt_rit);
		v.addElement("");
		v.addElement("GESTIONE SEPARATA");
		String cod_fisc_inc_1 = "---";
		// A blank tax code keeps the "---" placeholder.
		if (recordR_Q.substring(2116,2132).trim()==null || recordR_Q.substring(2116,2132).trim().equals(""))
		{
			
		}
		else
		{
			cod_fisc_inc_1 = recordR_Q.substring(2116,2132);
		}
		v.addElement("Codice fiscale altro incaricato: " + cod_fisc_inc_1);
		if (recordR_Q.substring(2105,2106).trim().equals("1"))
		{
			lav_dip_1= "SI";
		}	
		if (recordR_Q.substring(2106,2107).trim().equals("1"))
		{
		    lav_aut_1= "SI";
		}    
		if (recordR_Q.substring(2107,2108).trim().equals("1"))
		{  
		    alt_rit_1= "SI";
		}    
		if (recordR_Q.substring(2108,2109).trim().equals("1"))
		{
		    capit_1= "SI";
		}    
	    if (recordR_Q.substring(2109,2110).trim().equals("1"))
	    {	
		    loc_bre_1= "SI";
		}
	    v.addElement("  Dipendente     : " + lav_dip_1 + "   Autonomo       : " + lav_aut_1 + "   Capitali :" + capit_1);
	    v.addElement("  Locazioni brevi: " + loc_bre_1 + "   Altre ritenute : " + alt_rit_1);
	    String cod_fisc_inc_2 = "---";
		if (recordR_Q.substring(2132,2148).trim()==null || recordR_Q.substring(2132,2148).trim().equals(""))
		{
			
		}
		else
		{
			cod_fisc_inc_2 = recordR_Q.substring(2132,2148);
		}
		v.addElement("Codice fiscale altro incaricato: " + cod_fisc_inc_2);
		if (recordR_Q.substring(2110,2111).trim().equals("1"))
		{
			lav_dip_2= "SI";
		}	
		if (recordR_Q.substring(2111,2112).trim().equals("1"))
		{
		    lav_aut_2= "SI";
		}    
		if (recordR_Q.substring(2112,2113).trim().equals("1"))
		{  
		    alt_rit_2= "SI";
		}    
		if (recordR_Q.substring(2113,2114).trim().equals("1"))
		{
		    capit_2= "SI";
		}    
	    if (recordR_Q.substring(2114,2115).trim().equals("1"))
	    {	
		    loc_bre_2= "SI";
		}
	    v.addElement("  Dipendente     : " + lav_dip_2 + "   Autonomo       : " + lav_aut_2 + "   Capitali :" + capit_2);
   	    v.addElement("  Locazioni brevi: " + loc_bre_2 + "   Altre ritenute : " + alt_rit_2);
		
		return v;
	}	
		
	/**
	 * Returns the version or "Li," date footer for a receipt record. The date (46 to 54) and
	 * version (66 to 68) are read only from the first record, "000001". The footer is added only
	 * on the last record, where the progressive equals the total. A single-record receipt gets
	 * both from the same record.
	 */
	public static Vector<String> getAnnoEVersione(String source)
	{
		Vector<String> Testo = new Vector<String>();
		String ggp = "";
		String mmp = "";
		String aap = "";
		String versione = "";
		String dataRicezione = "";
		
		if (source.substring(115,121).equals("000001"))
		{
	        ggp = source.substring(52,54);
	        mmp = source.substring(50,52);
	        aap = source.substring(46,50);
	        dataRicezione = ggp + "/" + mmp + "/" + aap;
	        versione = source.substring(66,68).trim();
		}
		
		// On a last record that is not the first, date and version are still empty, so the "Li,"
		// branch prints with no date.
		if (source.substring(115,121).equals(source.substring(121,127)))
		{
	        if (!versione.equals("") && !versione.equals("00") && !versione.equals("0"))
	        {	
    	         Testo.addElement(""); 
    	         Testo.addElement(" Versione n. " + versione + " del " + dataRicezione);
	        }
	        else
	        {
	            Testo.addElement(""); 
	            Testo.addElement(" Li, " + dataRicezione);
	        }	
		}  
		return Testo;
	}
	
	
	
	/**
	 * Starts a new layout document with 50, 50, 40 and 60 point margins. The header image is
	 * centered at the top, followed by a 10-point gap, and the PDF render listener is attached.
	 * Later pages get the same header through addNewPage.
	 */
	public static Document addPage() throws Exception {
		
		PageFormat a4_portrait = PageFormat.with()
				.margins(50, 50, 40, 60)
				.build();
		
		Document document = new Document(a4_portrait);
				
		document.add(Image.getImageEntrate(), new VerticalLayoutHint(Alignment.Center));
		
		document.add(new VerticalSpacer(10));
		
		document.addRenderListener(RenderListenerPDF.RenderListenerPDF());
		
		return document;
		
	}
	
	/**
	 * Forces a page break, restarts vertical layout, and repeats the centered header image and
	 * 10-point gap, so each page opens like the first.
	 */
	public static void addNewPage(Document document) throws Exception {
		
		// The new layout is added right after the break so that the following elements stack from
		// the top of the new page.
		document.add(ControlElement.NEWPAGE);
		
		document.add(new VerticalLayout());
		
		document.add(Image.getImageEntrate(), new VerticalLayoutHint(Alignment.Center));
		
		document.add(new VerticalSpacer(10));
		
	}
	
	/**
	 * Starts a new receipt page: header image, 5-point gap, the header text for tipoChiamata from
	 * Testata, then a model shape between 10-point gaps. The coded shape is used only when
	 * siglaFornitura is given and testoModello is null. In every other case, including both null,
	 * the text shape built from testoModello is used.
	 */
	public static void addNewPageRicevuteTesto(Document document, String siglaFornitura, String tipoChiamata, String testoModello) throws Exception {
		
		document.add(ControlElement.NEWPAGE);
		
		document.add(Image.getImageEntrate(), new VerticalLayoutHint(Alignment.Center));
		
		document.add(new VerticalSpacer(5));
		
		Testata testata = new Testata();
		Header header = new Header();
		header.writeTestata(testata.get(tipoChiamata), document);
		
		document.add(new VerticalSpacer(10));
		
		if(siglaFornitura != null && testoModello == null) {
			document.add(new VerticalSpacer(10));
			document.add( ShapeModel.getShapeModelloTrascodificateTesto(siglaFornitura) );
		}
			
		else{
			document.add(new VerticalSpacer(10));
			document.add( ShapeModel.getShapeTesto(testoModello) );
		}
					
		document.add(new VerticalSpacer(10));
		
	}
	
	/**
	 * Replaces each "<" and the three characters after it with four spaces, so "A<br>B" becomes
	 * "A" plus four spaces plus "B". A longer tag such as "<br/>" leaves its last character: four
	 * spaces then ">". The width of the text does not change for four-character tags.
	 */
	public static String convertiBr (String frase)
	{
		String frasenew = "";
		 String riferimento ="<";
		 char ciarRif=riferimento.charAt(0);
		 
		 String Denomapp="";
		 for (int q=0;q<frase.length();q++)
	 		{
				if (frase.charAt(q) != ciarRif)
				{
					Denomapp = Denomapp + frase.charAt(q);
				}
				else
				{
					Denomapp = Denomapp + "    ";
					// Adding 3 here plus the loop's own step skips the three characters after "<".
					q=q+3;
				}	
	 		}	
		 frasenew = Denomapp;
	
		return frasenew;
	}
		
	/**
	 * Cleans every element in place with set and returns the same list, so the list must allow
	 * set.
	 */
	public static List<String> replaceCaratteriSpeciali (List<String> lista){
		  
		String s = new String();
		
		for (int i=0; i < lista.size(); i++){
			
			s = replaceCaratteriSpeciali(lista.get(i));
			lista.set(i, s);
			
		}
		
		return lista;
		
	}
		
	/**
	 * Replaces each middle dot (U+00B7), no-break space (U+00A0) and DEL (U+007F) with "?". Each
	 * pattern is a single literal character, so replaceAll treats it as plain text.
	 */
	public static String replaceCaratteriSpeciali (String stringa) {
		
		String stringaPulita = new String();
		
		stringaPulita = stringa.replaceAll("\u00b7","?"); 
		stringaPulita = stringaPulita.replaceAll("\u00a0","?");
		stringaPulita = stringaPulita.replaceAll("\u007f","?");
		
		return stringaPulita;
		
	}
	
	/**
	 * Reads every line of the file and cleans special characters in them. A null or empty path
	 * returns null without reading. A read failure is printed and rethrown. FileUtils.readLines
	 * without a charset argument uses the platform default encoding.
	 */
	public static List<String> leggiFile (String IN_filepath_nomefileRel) throws IOException{
		  
		 	File file = null;
		 	List<String> al = null;
			  
			if (
					IN_filepath_nomefileRel != null
					&&
					!IN_filepath_nomefileRel.equals("")
			) {
								
				file = new File(IN_filepath_nomefileRel);
				
				try {
					
					
					al = FileUtils.readLines(file);
					al = replaceCaratteriSpeciali(al);
					
					
				} catch (IOException e) {

					e.printStackTrace();
					throw e;
				}
				
			}
		  
		  return al;
		  
	}
	
	/**
	 * True when year is not empty and parses to 17 or more, e.g. "18" and "2016" are both true. A
	 * non-numeric value throws NumberFormatException.
	 */
	public static boolean isValidYear (String year) {
		
		if(StringUtils.isNotEmpty(year)) {
			int anno = Integer.parseInt(year);
			if(anno>=17) {
				return true;
			}
		}
		
		return false;
	}
	

	
	/**
	 * Writes bytes to fileResult, creating the file or overwriting an existing one.
	 */
	public static void generateFile (String fileResult, byte[] bytes) throws Exception {
		
		FileOutputStream fos = new FileOutputStream(fileResult);
		fos.write(bytes);
        fos.close();
		
	}
	
	
	/**
	 * Replaces every character that WinAnsiEncoding cannot encode with a space. Text drawn with a
	 * WinAnsi font then contains only encodable characters, and the length stays the same, so
	 * fixed-column layouts do not shift.
	 */
	public static String removeNOTWinAnsiEncoding(String testo) {
		
		StringBuilder b = new StringBuilder();
		for (int i=0; i< testo.length(); i++) {
			if (WinAnsiEncoding.INSTANCE.contains(testo.charAt(i))) {
				b.append(testo.charAt(i));
			} else {
				b.append(" ");
			}
		}
		
		return b.toString();
		
	}
	
	
	/**
	 * Builds a new filtered list and leaves the input list unchanged. A null input gives an empty
	 * list.
	 */
	public static List<String> removeNOTWinAnsiEncodingFromList(List<String> list) {
		
	
		List<String> listRs = new ArrayList<String>();
		
		if(list != null) {
			
			for(int i=0; i<list.size(); i++) {
				String contents = list.get(i);
				contents = removeNOTWinAnsiEncoding(contents);
				listRs.add(i, contents);
			}
			
		}
		
		return listRs;
		
		
	}
	
	/**
	 * True when s has no character other than "0", e.g. "000" true and "010" false; a null s gives
	 * false.
	 */
	public static boolean isSequenceOfZero (String s) {
		
		if (StringUtils.containsOnly(s, "0")) {
	        return true;
	    }
		
		return false;
	}
	
	/**
	 * Picks the label that goes in front of a name: a code made only of digits gets
	 * "denominazione: ", and any other code gets "cognome e nome: ". Example "12345678901" gives
	 * "denominazione: ".
	 */
	public static String getDenominazioneFromCF(String cf) {
		
		String denomCF = "";
		
		if (StringUtils.isNumeric( cf.trim() ) ) {
			//codice fiscale numerico: soggetto con partita iva
			denomCF = "denominazione: ";
			
		} else {
			//codice fiscale alfanumerico: persona fisica
			denomCF = "cognome e nome: ";
		}
		
		return denomCF;
		
	}
	
	/**********************************
	 * Ritorna una lista di liste di recordRQ ovvero per gruppi
	 * di codici sostituto 
	 *********************************/
	public static List<List<String>> getListaPerCodiceSostitutoDiRecordRQ (List<String> recordR_Q_S_List) {
		
		// Groups the records into runs of consecutive records with the same tax code from
		// getContr_CF_CUR. The grouping is by adjacency, so codes A, A, B, A give [[A,A],[B],[A]].
		// An empty input list throws at get(0).
		List<List<String>> finalResult = new ArrayList<List<String>>();
		
		// The first record always opens the first group, whatever its type.
		RecordRQ recordRQ = new RecordRQ( recordR_Q_S_List.get(0) );
		List<String> result = new ArrayList<String>();
		
		String cfContributoIniz = recordRQ.getContr_CF_CUR().trim(); 
		result.add( recordR_Q_S_List.get(0) );
		
		int i = 1;
		// A single record gives one group holding only that record.
		if (i < recordR_Q_S_List.size()){

			
			for (; i < recordR_Q_S_List.size(); i++){
				
				recordRQ = new RecordRQ( recordR_Q_S_List.get(i) );
				
				// Records other than R or Q are left out of every group, but the last-index check
				// below still closes the final group.
				if(recordRQ.getRecordR_Q_string().substring(17, 18).equals("R") 
						|| recordRQ.getRecordR_Q_string().substring(17, 18).equals("Q")) {
					
					String cfContributoConfronto = recordRQ.getContr_CF_CUR().trim();
					
					if (cfContributoConfronto.equals(cfContributoIniz)){
						result.add(recordRQ.getRecordR_Q_string());
					} else {
						// A new code closes the current run and opens a new one that starts with
						// this record.
						finalResult.add(result );
						cfContributoIniz = cfContributoConfronto;
						result = new ArrayList<String>();
						result.add( recordRQ.getRecordR_Q_string() );
					}
				}
				
				//ultimo elemento: chiude l'ultimo gruppo
				if (i == recordR_Q_S_List.size() - 1) {
					finalResult.add(result);
				}
			}

		} else {
			
			finalResult.add(result);
		}
		
		return finalResult;
		
	}
	
}
