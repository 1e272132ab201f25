package it.talvalix.telematici.multifile.download;

import it.talvalix.telematico.validator.utility.CkPartitaIva;
import it.talvalix.telematico.validator.utility.U1CheckDigit;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;

/**
 * Checks of the values the programs ask for.
 */
public class Controllo {

	/** The longest date range, in days, of a processing-state request. */
	public static final int GIORNI_MASSIMI = 31;

	private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

	/** 17 digits. */
	public static boolean isValidProtocollo(String protocollo) {
		return protocollo != null && protocollo.trim().matches("[0-9]{17}");
	}

	/** A date dd/mm/yyyy that exists, or null. */
	public static LocalDate data(String data) {
		try {
			return data == null ? null : LocalDate.parse(data.trim(), DATA);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Both are dates dd/mm/yyyy and da is not after a. */
	public static boolean verificaOrdineDate(String da, String a) {
		LocalDate inizio = data(da);
		LocalDate fine = data(a);
		return inizio != null && fine != null && !inizio.isAfter(fine);
	}

	/** Both are dates dd/mm/yyyy no more than GIORNI_MASSIMI days apart. */
	public static boolean verificaRangeDate(String da, String a) {
		LocalDate inizio = data(da);
		LocalDate fine = data(a);
		return inizio != null && fine != null && Math.abs(ChronoUnit.DAYS.between(inizio, fine)) <= GIORNI_MASSIMI;
	}

	public static boolean isFile(String path) {
		return path != null && new File(path.trim()).isFile();
	}

	/** A codice fiscale (16 characters, check letter) or a partita IVA (11 digits). */
	public static boolean isValidCF(String cf) {
		if (cf == null) {
			return false;
		}
		String valore = cf.trim().toUpperCase();
		return valore.length() == 16 ? new U1CheckDigit(valore).controllaCorrettezza()
				: valore.length() == 11 && new CkPartitaIva().controlPartIva(valore);
	}

	/** The progressivo of a document: up to 9 digits, not zero. */
	public static boolean isValidProgressivo(String progressivo) {
		return progressivo != null && progressivo.trim().matches("[0-9]{1,9}") && Integer.parseInt(progressivo.trim()) > 0;
	}
}
