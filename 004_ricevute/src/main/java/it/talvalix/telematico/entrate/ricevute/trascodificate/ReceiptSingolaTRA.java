/*
 * Builds the PDF receipt page for one TRA file from fields inherited from Receipt. make either
 * starts a new document, kept in doc, or adds a page to the caller's document. It then writes the
 * header from recordR_Q and the "RICEVUTA FILE TRA" section that RicevutaSingolaTRA builds from
 * recordP and recordsRQ. Only the standalone path renders and returns PDF bytes.
 */
package it.talvalix.telematico.entrate.ricevute.trascodificate;

import it.talvalix.telematico.entrate.ricevute.Header;
import it.talvalix.telematico.entrate.ricevute.Receipt;
import it.talvalix.telematico.entrate.ricevute.RecordRQ;
import it.talvalix.telematico.entrate.ricevute.Section;
import it.talvalix.telematico.entrate.ricevute.SezioneParte1;
import it.talvalix.telematico.entrate.ricevute.Testata;
import it.talvalix.telematico.entrate.ricevute.util.Utilita;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import rst.pdfbox.layout.elements.Document;

public class ReceiptSingolaTRA extends Receipt{
	
	public ReceiptSingolaTRA() {
		super();
	}

	@Override
	public byte[] getByteArray() throws Exception {
		return make(null);
	}
	
	@Override
	public byte[] make(Document document) throws Exception {
		try{
			if(document==null){
				doc = Utilita.addPage();
			}else{
				Utilita.addNewPage(document);
			}

			Testata testata = new Testata(recordR_Q);

			// If no records were set, they are grouped by TRA id, and the loop leaves recordsRQ on
			// the last group: groups A then B give B's list, and no groups leave it null.
			if(recordsRQ==null){
				RecordsArray recordsArray = new RecordsArray(listaRecordR_Q);

				for (Map.Entry<String, List<RecordRQ>> recordList : recordsArray.getRecordsGroup().entrySet()) {				
					recordsRQ = recordList.getValue();
				}
			}

			RicevutaSingolaTRA ricevutaSingolaTRA = new RicevutaSingolaTRA();
			ricevutaSingolaTRA.setTipoChiamata(tipoChiamata);
			Ricevuta r = ricevutaSingolaTRA.get(recordP, recordsRQ);	

			Header header = new Header();		
			header.writeTestata(testata.get(tipoChiamata), document==null?doc:document);

			SezioneParte1 sez = r.ricevutaParte1.sezioni.get("RICEVUTA FILE TRA");
			sez.titolo.add("");
			Section section = new Section();
			section.writeTitleCenterAndTextGeneric(sez, document==null?doc:document);
			
			// A document supplied by the caller is not rendered or saved here, so this path
			// returns null.
			if(document!=null) return null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			docFinale = doc.render(); 
			docFinale.save(baos);
			docFinale.close();

			return baos.toByteArray();


		}catch (Exception e) {
			// Any failure is printed and thrown on to the caller.
			e.printStackTrace();
			throw e;
		}
	}
	
	
    
}
