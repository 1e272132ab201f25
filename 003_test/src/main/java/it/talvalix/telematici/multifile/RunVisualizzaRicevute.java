/*
 * Turns opened receipts into PDF files. avvia collects the receipts to handle and elabora runs the
 * per-file step on each; record splits a receipt's signed content into fixed-width records, and
 * scriviPdf writes the chosen lines. The receipt kind from VisualizzaRicevuteConfig decides both
 * which files are taken and which lines reach the PDF. record rejects a receipt whose first record
 * is not the file record, and every later record is read as a document by the same column
 * positions.
 */
package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.visualizzaricevute.VisualizzaRicevuteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextArea;

import org.bouncycastle.cms.CMSSignedData;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * "Genera ricevute PDF": every opened receipt (name.p7m, signed by the agency) of the "elaborate"
 * folder, or the one chosen for RS, is checked and written as a PDF into the "pdf" folder:
 * RF the file record, RE the file record and a line per document, RS the document of the saved
 * codice fiscale, protocol and progressivo, RC every record whole.
 */
public class RunVisualizzaRicevute extends Procedura {

	private static final Font TITOLO = new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
	/**
	 * Courier is monospaced, so the fixed-width records printed whole for RC keep their columns
	 * aligned.
	 */
	private static final Font TESTO = new Font(Font.COURIER, 9, Font.NORMAL);

	public void avvia(JTextArea messaggi) throws Exception {
		VisualizzaRicevuteConfig config = new VisualizzaRicevuteConfig();
		String tipo = config.getTipo();
		messaggio(messaggi, "Ricevute " + tipo + " di " + config.getElaborateDirPath());
		List<File> ricevute = new ArrayList<>();
		// RS reads only the single receipt file saved in the settings; every other kind takes each
		// .p7m of the opened-receipts folder and skips any other file there.
		if ("RS".equals(tipo)) {
			ricevute.add(new File(config.getFileP7m()));
		} else {
			for (File f : fileDa(config.getElaborateDirPath())) {
				if (f.getName().endsWith(".p7m")) {
					ricevute.add(f);
				}
			}
		}
		elabora(ricevute, file -> {
			List<String> record = record(leggi(file));
			String recordFile = record.get(0);
			List<String> righe = new ArrayList<>();
			// File record columns: protocol 0-17, the 'P' marker at 17, reception timestamp 54-68,
			// document count 68-77, file name from 77 on.
			righe.add("Protocollo: " + recordFile.substring(0, 17).trim());
			righe.add("File: " + (recordFile.length() > 77 ? recordFile.substring(77) : ""));
			// The timestamp is yyyyMMddHHmmss, reordered as dd/MM/yyyy HH:mm:ss; a file record
			// shorter than 77 characters throws StringIndexOutOfBoundsException here or at the
			// count.
			String data = recordFile.substring(54, 68);
			righe.add("Data di ricezione: " + data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4) + " "
					+ data.substring(8, 10) + ":" + data.substring(10, 12) + ":" + data.substring(12, 14));
			// parseInt drops the zero padding, so a count field of 000000012 shows as 12.
			righe.add("Documenti: " + Integer.parseInt(recordFile.substring(68, 77)));
			List<String> documenti = record.subList(1, record.size());
			// RF, or any other kind, keeps just the four summary lines.
			if ("RE".equals(tipo)) {
				for (String d : documenti) {
					// Document columns: protocol 0-17, progressivo 18-27, codice fiscale 38-54,
					// and anything after 54 is the document's text.
					righe.add("Documento " + Integer.parseInt(d.substring(18, 27)) + " - " + d.substring(38, 54).trim());
				}
			} else if ("RS".equals(tipo)) {
				// RS drops the file-record lines, so only matching documents reach the PDF.
				righe.clear();
				for (String d : documenti) {
					// The protocol must equal the trimmed setting exactly, the codice fiscale is
					// compared ignoring case, and the progressivo as a number, so 7 matches
					// 000000007; a non-numeric saved progressivo throws NumberFormatException.
					if (d.substring(0, 17).equals(config.getProtocollo().trim()) && d.substring(38, 54).trim().equalsIgnoreCase(config.getCf().trim())
							&& Integer.parseInt(d.substring(18, 27)) == Integer.parseInt(config.getProgressivo().trim())) {
						righe.add("Protocollo: " + d.substring(0, 17) + "  Progressivo: " + Integer.parseInt(d.substring(18, 27)));
						righe.add("Codice fiscale: " + d.substring(38, 54).trim());
						righe.add(d.length() > 54 ? d.substring(54) : "");
					}
				}
				if (righe.isEmpty()) {
					throw new Exception("nessun documento con codice fiscale " + config.getCf() + ", protocollo " + config.getProtocollo()
							+ " e progressivo " + config.getProgressivo());
				}
			} else if ("RC".equals(tipo)) {
				// RC prints the summary lines and then every record unchanged, the file record
				// included.
				righe.addAll(record);
			}
			File pdf = new File(config.getPdfDirPath(), senzaEstensione(file.getName()) + "_" + tipo + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".pdf");
			scriviPdf(pdf, "Ricevuta " + tipo + " - " + file.getName(), righe);
			return "PDF " + pdf.getName();
		}, "visualizzaricevute", config.getEsitiDirPath(), messaggi);
	}

	/** The records of a receipt whose agency signature verifies. */
	private static List<String> record(byte[] p7m) throws Exception {
		CMSSignedData ricevuta = verificata(p7m);
		List<String> record = new ArrayList<>();
		// ISO-8859-1 maps one byte to one character, so column positions equal byte offsets.
		for (String riga : new String((byte[]) ricevuta.getSignedContent().getContent(), StandardCharsets.ISO_8859_1).split("\n")) {
			// Lines under 54 characters, such as blank ones, are dropped; a \r before the \n stays
			// at the end of its record.
			if (riga.length() >= 54) {
				record.add(riga);
			}
		}
		// Only the file record carries 'P' at index 17, so a receipt not starting with it is
		// rejected.
		if (record.isEmpty() || record.get(0).charAt(17) != 'P') {
			throw new Exception("la ricevuta non contiene il record del file");
		}
		return record;
	}

	private static void scriviPdf(File pdf, String titolo, List<String> righe) throws Exception {
		Document document = new Document();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			// The writer must be attached before open, and close finishes the PDF before
			// try-with-resources closes the stream.
			PdfWriter.getInstance(document, out);
			document.open();
			document.add(new Paragraph(titolo, TITOLO));
			for (String riga : righe) {
				document.add(new Paragraph(riga, TESTO));
			}
			document.close();
		}
	}
}
