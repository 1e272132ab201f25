/*
 * Builds a Z-file receipt as PDF content, either as a standalone document or appended to one the
 * caller passes in. It decodes the inherited records into a receipt and writes the heading. It
 * adds the MODELLO section when present, then the NOTE TECNICHE section and a separator. With a
 * caller document it writes in place and returns null; otherwise it renders and returns the PDF
 * bytes.
 */
package it.talvalix.telematico.entrate.ricevute.pdf24;

import it.talvalix.telematico.entrate.ricevute.Header;
import it.talvalix.telematico.entrate.ricevute.Receipt;
import it.talvalix.telematico.entrate.ricevute.SezioneParte1;
import it.talvalix.telematico.entrate.ricevute.Testata;
import it.talvalix.telematico.entrate.ricevute.decodifica24.Ricevuta;
import it.talvalix.telematico.entrate.ricevute.decodifica24.RicevutaFileZ;
import it.talvalix.telematico.entrate.ricevute.pdf20.SectionModelAnnuale;
import it.talvalix.telematico.entrate.ricevute.util.Utilita;

import java.io.ByteArrayOutputStream;

import rst.pdfbox.layout.elements.Document;

public class ReceiptFileZ  extends Receipt {

    @Override
    public byte[] getByteArray() throws Exception {
        // Passing null makes make build its own document, so the rendered bytes come back.
        return make(null);
    }

    @Override
    public byte[] make(Document document) throws Exception {
        try {
            // A null document means standalone output: the new page goes into the inherited doc
            // field, which rendering below relies on.
            if (document == null) {
                doc = Utilita.addPage();
            } else {
                Utilita.addNewPage(document);
            }
            Testata testata = new Testata(recordR_Q);
            RicevutaFileZ ricevutaFile = new RicevutaFileZ();
            ricevutaFile.setTipoChiamata(tipoChiamata);
            Ricevuta r = ricevutaFile.get(recordP, recordR_Q);
            SezioneParte1 sezModello = r.ricevutaParte1.sezioni.get("MODELLO");
            SezioneParte1 note= r.ricevutaParte1.sezioni.get("NOTE TECNICHE");
            Header header = new Header();
            header.writeTestata(testata.get(tipoChiamata), document == null ? doc : document);
            SectionModelAnnuale sectionModel = new SectionModelAnnuale();
            // MODELLO may be missing from the decoded sections, so it is written only when found.
            if(sezModello!=null){
               sectionModel.writeRicevutaZModel(document == null ? doc : document, sezModello.titolo, sezModello.testo);
            }
            SectionAnnuale section = new SectionAnnuale();
            section.writeTitleAndTextContinuos(note, document == null ? doc : document);
            section.writeLineSeparatorContinuous(document == null ? doc : document);
            // When appending, rendering and saving stay with the caller, so no bytes are produced.
            if(document!=null)
              return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // doc is rendered, saved to memory and closed before its bytes are copied out.
            docFinale = doc.render();
            docFinale.save(baos);
            docFinale.close();
            return baos.toByteArray();
        } catch (Exception e) {
            // The trace is printed and the same exception rethrown, so callers still see the
            // failure.
            e.printStackTrace();
            throw e;
        }
    }

}
