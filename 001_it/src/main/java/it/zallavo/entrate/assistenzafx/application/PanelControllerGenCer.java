/*
 * Binds the controls that carry the style class dataFields to the shared map Main.map and reruns
 * the checks after every edit. initialize fills each field from the map through updateNode and
 * attaches one change listener per node, or one per toggle group for radio buttons; the listeners
 * do nothing while inizializing is true. Each listener calls lancioControlli, which clears styles
 * and tooltips, writes the edited node into the map with dataIn, runs liquida, shows the
 * diagnostics with mostraErrori and writes the map back into the fields with dataOut. The
 * stoLiquidando flag tells updateNode whether province combos may refresh their comune field.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.assistenzafx.application.struct.ComboBean;
import it.zallavo.entrate.assistenzafx.utility.Utility;
import it.zallavo.entrate.controllo.DgnControllo;
import it.zallavo.entrate.controllo.IDiagnostico;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextFormatter.Change;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class PanelControllerGenCer extends PanelController {
	
	/**
	 * The controls under panel with style class dataFields, looked up again at every
	 * lancioControlli run.
	 */
	private Set<Node> nodiCampi;
	
	/**
	 * Imposta la lunghezza dei campi di testo
	 */
	public static void addTextLimiter(final TextField tf, final int maxLength) {
	    // Truncates any longer text to maxLength, e.g. pasting ABCDE with maxLength 3 leaves ABC;
	    // the setText call fires this listener again, but the text then fits, so it stops.
	    tf.textProperty().addListener(new ChangeListener<String>() {
	        @Override
	        public void changed(final ObservableValue<? extends String> ov, final String oldValue, final String newValue) {
	            if (tf.getText().length() > maxLength) {
	                String s = tf.getText().substring(0, maxLength);
	                tf.setText(s);
	            }
	        }
	    });
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<IDiagnostico> liquida(){
		DiagnosticaGenCer dia = null;
		// Runs the computation on the current map and replaces Main.map with the document map it
		// returns, so later reads see the computed values; the result must be a DiagnosticaGenCer
		// or the cast fails.
		dia = (DiagnosticaGenCer) new LiquidazioneInformazioniUtente().esegui(Main.map);
		Main.map = (TreeMap<String, Object>) dia.getDocumentoMap();
		ArrayList<IDiagnostico> errori = dia.getDgnList();
		return errori;
	}
	
	@Override
	protected String getModello() {
		return "Test";
	}
	
	protected String getAnno() {
		return "";
	}

	@Override
	protected String mostraErrori(ArrayList<IDiagnostico> errori, Node panel){
		// Each diagnostic is matched to a node whose id equals its field name. Return code -1
		// clears the styles, codes below 14 add warning and codes of 14 or more add error. Fields
		// with no matching node are listed in the returned text. An empty list returns only the
		// header, and only a null list adds the no-errors line.
		String erroriNonVisibili = "                                           ERRORI NON VISIBILI SUI QUADRI\n\n";
		@SuppressWarnings("unused")
		DiagnosticaGenCer dgn = new DiagnosticaGenCer();
		if(errori != null){
			for(int x = 0; x < errori.size(); x++) {
				DgnControllo c = (DgnControllo) errori.get(x);
				String cod = c.getFieldName();
				if(panel != null){
					// lookup returns the first node in the panel subtree with that id, so ids must
					// be unique within the panel.
					Node elem = panel.lookup("#" + cod);
					if(elem != null){
						String message = c.getMessageKey();
						Tooltip tt = creaTooltip(message, c.getReturnCode());
						if(c.getReturnCode() == -1){
							Utility.removeStyleClass(elem, "warning");
							Utility.removeStyleClass(elem, "error");
						}
						else if(c.getReturnCode() < 14){
							message = c.getMessageKey();
							Utility.addIfNotExistStyleClass(elem, "warning");
						}
						else if(c.getReturnCode() >= 14){
							message = "Errore: " + c.getMessageKey();
							Utility.addIfNotExistStyleClass(elem, "error");
						}
						if(elem instanceof Control){
							((Control) elem).setTooltip(tt);
						}
						// A container takes no tooltip itself, so the tooltip goes to every
						// dataFields control inside it.
						if(elem instanceof Pane){
							Set<Node> ns = elem.lookupAll(".dataFields");
							for(Node node : ns){
								if(node instanceof Control){
									((Control) node).setTooltip(tt);	
								}
							}
						}
					}
					else{
						// Only diagnostics with no matching node reach this text, which the
						// mediator shows apart from the fields.
						String message = "Errore: " + c.getMessageKey();
						erroriNonVisibili += (c.getFieldName() + ": "  + message + "\n");
					}
				}
			}
		}
		else{
			erroriNonVisibili += "                                                    Nessun Errore\n";
		}
		return erroriNonVisibili;
	}
	
	@SuppressWarnings("unchecked")
	public void initialize() {
		// Kept true while updateNode sets values, so the listeners below do not run checks on the
		// loading itself.
		inizializing = true;
		ControllerMediator.getInstance().registerPanelController(this);
		nodiCampi = panel.lookupAll(".dataFields");
		for(Node n : nodiCampi) {
			updateNode(n);						
			// The identity hash keys eventsList, so a node that is seen again in a later
			// initialize call does not get a second listener.
			Integer hashObj = System.identityHashCode(n);
			if(!eventsList.containsKey(hashObj)) {
				eventsList.put(hashObj, true);
				// ComboBox
				if(n instanceof ComboBox) {
					((ComboBox<ComboBean>)n).getSelectionModel().selectedItemProperty()
					.addListener((ObservableValue<? extends ComboBean> options, ComboBean oldValue, ComboBean newValue) ->
					{
						if(!inizializing) {
							// A null selection counts as an empty key. The modified flag is set
							// only when the key really changes.
							String oldValueString = oldValue == null ? "" : (oldValue).getChiave();
							String newValueString = newValue == null ? "" : (newValue).getChiave();

							lancioControlli(n, panel);

							System.out.println("ComboBox " + n.getId() + " modificato da '" + oldValueString + "' a '" + newValueString + "'");
							if(!oldValueString.equals(newValueString)) {
								ControllerMediator.getInstance().setModificaEffettuata(true);
							}
						}
					});
				}
				// Text Box
				else if(n instanceof TextField) {
					((TextField) n).textProperty().addListener((observable, oldValue, newValue) -> 
					{
						if(!inizializing) {
							// The snapshot holds the text before the edit and is removed at the end, so
							// each change starts fresh. The change flag is set when the text left in
							// the field after the refresh in lancioControlli differs from it.
							if(!textOld.containsKey(hashObj)) {
								textOld.put(hashObj, oldValue);
							}
							lancioControlli(n, panel);

							if(!textOld.get(hashObj).equals(((TextField) n).getText())) {
								ControllerMediator.getInstance().setModificaEffettuata(true);
							}
							textOld.remove(hashObj);
						}
					}
							);

					// Upper-cases typed and pasted text. A numeric filter set below replaces this
					// formatter, because a field holds only one.
					if(Main.getConfig().get("app.text.upperCase").equals("true") && 
							!((TextInputControl)n).getStyleClass().contains("disableUpperCase")) {
						
						((TextInputControl)n).setTextFormatter(new TextFormatter<String>((Change change) -> {
							change.setText(change.getText().toUpperCase());	    
							return change;
						}));
					}
					boolean campoNumerico = false;
					boolean campoNumericoConVirgola = false;
					// contains also matches campoNumericoConVirgola, so comma fields set both
					// flags.
					for(String style : n.getStyleClass()) {
						if (style.contains("campoNumerico")) {
							campoNumerico = true;
						}
						if (style.contains("campoNumericoConVirgola")) {
							campoNumericoConVirgola = true;
						}
					}
					UnaryOperator<Change> filter;
					if (!campoNumericoConVirgola) {
						// Integer filter for right-aligned or campoNumerico fields. It rejects a
						// second minus and a minus anywhere but position 0. Otherwise it accepts
						// only changes that are all digits or a single minus, so deletions, whose
						// inserted text is empty, always pass, while a paste such as 12-3 is
						// refused.
						if (((TextField)n).getAlignment().equals(Pos.CENTER_RIGHT) || campoNumerico){
							filter = (Change c) -> {
								String text = ((TextField)c.getControl()).getText();
								String i = c.getText();
								if (i.equals("-") && text.contains(i)) {
									return null;
								}
								else if (i.equals("-") && c.getRangeStart() != 0) {
									return null;
								}
								else if (i.matches("[0-9]*|-")) {
									return c;
								}
								return null;
							};

							TextFormatter<String> textFormatter = new TextFormatter<>(filter);
							((TextField)n).setTextFormatter(textFormatter);
						}
					}
					else {
						if (((TextField)n).getAlignment().equals(Pos.CENTER_RIGHT) || campoNumerico){
							// Decimal filter with a comma as separator. A comma is rejected if one
							// already exists, at position 0, or at position 1 after a leading
							// minus: typing a comma into -5 at position 2 is accepted, but into -
							// at position 1 it is refused.
							filter = (Change c) -> {
								String text = ((TextField)c.getControl()).getText();
								String i = c.getText();
								if (i.equals("-") && text.contains(i)) {
									return null;
								}
								else if (i.equals("-") && c.getRangeStart() != 0) {
									return null;
								}
								else if (i.equals(",") && text.contains(i)) {
									return null;
								}
								else if (i.equals(",") && c.getRangeStart() == 0) {
									return null;
								}
								else if (i.equals(",") && c.getRangeStart() == 1 && text.contains("-")) {
									return null;
								}
								else if (i.matches("[0-9]*|,|-")) {
									return c;
								}
								return null;
							};

							TextFormatter<String> textFormatter = new TextFormatter<>(filter);
							((TextField)n).setTextFormatter(textFormatter);
						}
					}					
				}
				// DatePicker
				else if(n instanceof DatePicker) {
					((DatePicker) n).valueProperty().addListener((observable, oldDate, newDate) -> 
					{
						if(!inizializing) {
							// Uses the same ddMMyyyy pattern that dataIn stores and updateNode
							// parses.
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyyyy");
							String oldDateString = oldDate == null ? "" : oldDate.format(formatter);
							String newDateString = newDate == null ? "" : newDate.format(formatter);


							lancioControlli(n, panel);

							System.out.println("DatePicker modificato da '" + oldDateString + "' a '" + newDateString + "'");
							if(!oldDateString.equals(newDateString)) {
								ControllerMediator.getInstance().setModificaEffettuata(true);
							}
						}
					});
				}
				// CheckBox
				else if(n instanceof CheckBox) {
					((CheckBox) n).selectedProperty().addListener(new ChangeListener<Boolean>() {
						public void changed(final ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
							if(!inizializing) {
								// A checkbox is reported as 0 or 1, with null treated as
								// unchecked.
								String oldValueString = oldValue == null || !oldValue ? "0" : "1";
								String newValueString = newValue == null || !newValue ? "0" : "1";
								lancioControlli(n, panel);
								System.out.println("CheckBox modificato da '" + oldValueString + "' a '" + newValueString + "'");
								if(!oldValueString.equals(newValueString)) {
									ControllerMediator.getInstance().setModificaEffettuata(true);
								}
							}
						}
					});
				}
				// RadioButton
				else if(n instanceof RadioButton) {
					// Ottengo lo hash del ToggleGroup di cui questo componente e` membro
					ToggleGroup group = ((ToggleButton) n).getToggleGroup();
					// Radio buttons share one listener per toggle group, keyed by the group's
					// identity hash in the same eventsList.
					Integer hashGroup = System.identityHashCode(group);
					// Controllo se e` gia` stato assegnato l'event handler
					if(!eventsList.containsKey(hashGroup)) {
						eventsList.put(hashGroup, true);
						// Registro un event hanlder per tutti i RadioButton che hanno stesso ToggleGroup di questo
						group.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
							@Override
							public void changed(ObservableValue<? extends Toggle> observable, 
									Toggle oldValue, 
									Toggle newValue)
							{ if(!inizializing) {
								// A null new value means the group lost its selection. The work
								// runs later on the FX thread and checks the button that was
								// selected. Its value is the id suffix after the last underscore,
								// e.g. id A_3 gives 3, compared against an empty string.
								if (newValue == null) {
									Platform.runLater(new Runnable() {
										@Override
										public void run() {
											group.selectToggle(null);
											String new_toggle_string = "";
											String old_id = ((Labeled) oldValue).getId(); 
											String old_toggle_string = old_id.substring(old_id.lastIndexOf('_') + 1);

											lancioControlli((Node) oldValue, panel);

											System.out.println("ToggleButton modificato da '" + old_toggle_string + "' a '" + new_toggle_string + "'");
											if(!old_toggle_string.equals(new_toggle_string)) {
												ControllerMediator.getInstance().setModificaEffettuata(true);
											}
										}
									});
								} else {
									// With no previous selection the old value is empty, so the
									// first choice always marks the document as modified.
									String old_toggle_string = "";
									if (oldValue != null) {
										String old_id = ((Labeled) oldValue).getId();
										old_toggle_string = old_id.substring(old_id.lastIndexOf('_') + 1);
									}
									String new_id = ((Labeled) newValue).getId();
									String new_toggle_string = new_id.substring(new_id.lastIndexOf('_') + 1);

									lancioControlli((Node) newValue, panel);

									System.out.println("ToggleButton modificato da '" + old_toggle_string + "' a '" + new_toggle_string + "'");
									if(!old_toggle_string.equals(new_toggle_string)) {
										ControllerMediator.getInstance().setModificaEffettuata(true);
									}
								}
							}
							}
						});
					}
				}
				// Tutti i componenti
				else {
					// Any other control triggers a full check when it gains focus, through
					// changeEvent.
					n.focusedProperty().addListener(new ChangeListener<Boolean>(){
						public void changed(final ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
							if(!inizializing) {
								changeEvent(oldValue == null ? "" : oldValue.toString(), newValue == null ? "" : newValue.toString());
							}
						}
					});
				}

			}
		}
		// Listeners are live from here; one full check then runs for the whole panel.
		inizializing = false;
		lancioControlli(panel);
	}	

	private void changeEvent(String oldValue, String newValue) {
		// Reacts only to a false to true focus change, so losing focus runs nothing.
		if(newValue.equals("true")){
			if(oldValue.equals("false")) {
				lancioControlli(panel); 
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void dataIn(Node n){
		n.getStyleClass().remove("error");
		n.getStyleClass().remove("warning");
		if(n instanceof TextField){
			((TextField) n).setTooltip(null);
			String codice = ((TextField) n).getId();
			if(codice.startsWith("X")){
				codice = codice.replace('X', '#'); 
			}
			if(((TextField) n).getText() != null){
				Main.map.put(codice, ((TextField) n).getText());


			}
		}
		else if(n instanceof DatePicker){
			((DatePicker) n).setTooltip(null);
			String codice = ((DatePicker) n).getId();
			if(codice.startsWith("X")){
				codice = codice.replace('X', '#'); 
			}
			if(((DatePicker) n).getValue() != null){
				Main.map.put(codice, ((DatePicker) n).getValue().format(DateTimeFormatter.ofPattern("ddMMyyyy")));
			}
			else{
				Main.map.remove(codice);
			}
		}
		else if(n instanceof ComboBox){
			ComboBean el = ((ComboBox<ComboBean>) n).getSelectionModel().getSelectedItem();
			((ComboBox<ComboBean>) n).setTooltip(null);
			String codice = n.getId();
			if(codice.startsWith("X")){
				codice = codice.replace('X', '#');
			}
			if(el != null){
				@SuppressWarnings("unused")
				String oldValue = null;
				if (el.getChiave().trim().length() == 0){
					Main.map.remove(codice);
				}
				else{
					oldValue = (String) Main.map.put(codice, el.getChiave());                            
				}
			}

		}
		else if(n instanceof CheckBox){
			String codice = n.getId();
			((CheckBox) n).setTooltip(null);
			if(codice.startsWith("X")){
				codice = codice.replace('X', '#'); 
			}
			if(((CheckBox) n).isSelected()){
				// An id of the form key_value stores value under key when checked, e.g. A_2 stores
				// 2 under A, and removes key when unchecked.
				if(codice.contains("_")){
					String cod = codice.substring(0, codice.lastIndexOf('_'));
					Main.map.put(cod, codice.substring(1 + codice.lastIndexOf('_')));
				}
				else{
					Main.map.put(codice, "1");
				}
			}
			else{
				if(codice.contains("_")){
					Main.map.remove(codice.substring(0, codice.lastIndexOf('_')));
				}
				else{
					Main.map.remove(codice);
				}
			}
		}
		else if(n instanceof RadioButton){
			RadioButton b = (RadioButton) n;
			((RadioButton) n).setTooltip(null);
			String codice = b.getId();
			if(b.getId().contains("_")){
				codice = b.getId().substring(0, b.getId().lastIndexOf('_'));
			}
			if(codice.startsWith("X")){
				codice = codice.replace('X', '#');
			}
			// A radio id without an underscore writes 1 or 0 for every button in its group, each
			// under its own id.
			if(!(b.getId().contains("_"))){
				ToggleGroup tg = ((ToggleButton) n).getToggleGroup();
				for(Toggle node : tg.getToggles()){
					String cod = ((RadioButton) node).getId();
					if(cod.startsWith("X")){
						cod = cod.replace('X', '#');
					}
					if(node.isSelected()){
						Main.map.put(cod, "1");
					}
					else{
						Main.map.put(cod, "0");
					}
				}
				return;
			}
			if(b.isSelected()){
				Main.map.put(codice,  b.getId().substring(1 + b.getId().lastIndexOf('_')));
			}                        
			else{
				// A deselected button removes the key only if the map still holds this button's
				// value, so a sibling's newer value is kept.
				String existValue = (String) Main.map.get(codice);
				String elemValue = b.getId().substring(1 + b.getId().lastIndexOf('_'));
				if(existValue != null && existValue.trim().equals(elemValue.trim())){
					Main.map.remove(codice);

				}
			}
		}

	}

	private void dataOut(Set<Node> nodiCampi){ //Aggiornamento dei nodi del panel con i valori della mappa
		// Setting the fields here must not fire the listeners again, so inizializing is raised for
		// the loop.
		inizializing = true;
		for(Node m : nodiCampi){
			if(m instanceof RadioButton){
				String codice = m.getId();
				if(m.getId().contains("_")){
					codice = m.getId().substring(0, m.getId().lastIndexOf('_'));
				}
				if(codice.startsWith("X")){
					codice = codice.replace('X', '#'); 
				}
				if(m.getId().contains("_")){
					// For key_value radios the node is refreshed only when the group has a
					// selection whose text differs from the map value.
					if(((ToggleButton) m).getToggleGroup().getSelectedToggle() != null && !(((Labeled) ((ToggleButton) m).getToggleGroup().getSelectedToggle()).getText().equals(Main.map.get(codice)))){
						updateNode(m);             
					}
				}
				else{
					// For plain radios the node is refreshed when its selection disagrees with a
					// trimmed map value of 0 or 1.
					if(((ToggleButton) m).getToggleGroup().getSelectedToggle() != null 
							&& Main.map.get(codice) != null && ((((RadioButton) m).isSelected() && ((String) Main.map.get(codice)).trim().equals("0"))
									|| (((((RadioButton) m).isSelected() == false) && ((String) Main.map.get(codice)).trim().equals("1"))))){
						updateNode(m);             
					}

				}
			}
			else if(m instanceof ComboBox){
				ComboBean el = ((ComboBox<ComboBean>) m).getSelectionModel().getSelectedItem();
				String codice = m.getId();
				if(codice.startsWith("X")){
					codice = codice.replace('X', '#');
				}
				// Combos are refreshed only when both a selection and a map value exist and their
				// trimmed keys differ.
				if(el != null && Main.map.get(codice) != null && !el.getChiave().trim().equals(((String) Main.map.get(codice)).trim())){
					updateNode(m);             
				}
			}
			else{
				updateNode(m);
			}
		}
		inizializing = false;

	}


	/**
	 * The order matters. Styles are cleared first so only current diagnostics show. dataIn runs
	 * before liquida so the computation sees the edit, and dataOut runs after it because liquida
	 * replaces Main.map. Every dataFields node must be a Control or the tooltip cast fails.
	 */
	private void lancioControlli(Node n, VBox panel) {
		
		nodiCampi = panel.lookupAll(".dataFields");  
		for(Node node : nodiCampi){ //REMOVE ERROR DA TUTTI I CAMPI
			node.getStyleClass().remove("error");
			node.getStyleClass().remove("warning");
			((Control) node).setTooltip(null);
		}		
		
		dataIn(n);  //Aggiornamento della mappa con i dati dei nodi
		// While this is true, updateNode lets province combos refresh their comune field.
		stoLiquidando = true;
		ArrayList<IDiagnostico> errori = liquida(); //Liquidazione per ottenere lista errori
		ControllerMediator.getInstance().mainControllerAggiornaBottoni(errori);
		ControllerMediator.getInstance().mainControllerMostraErroriNonVisibili(mostraErrori(errori, panel)); //gestione errori non visibili
		dataOut(nodiCampi); //visualizza nei vari panel i valori della mappa
		gestisciFunzioniMulticampi();
		stoLiquidando = false;
	}

	@SuppressWarnings("unchecked")
	protected void updateNode(Node n){
		String codice = n.getId();
		if(codice.startsWith("X")){
			codice = codice.replace('X', '#');
		}
		if(n instanceof TextField){
			String valore = (String) Main.map.get(codice.trim());
			if(valore != null){
				((TextField) n).setText(valore.trim());            	
			}
			else{
				((TextField) n).setText("");
			}
		}
		else if(n instanceof DatePicker){
			String valore = (String) Main.map.get(codice.trim());
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("ddMMyyyy");
			formatter = formatter.withLocale( Locale.ITALY );
			if(valore != null){
				if(valore.trim().length() > 0){ 
					LocalDate date = LocalDate.parse(valore, formatter);
					((DatePicker) n).setValue(date); 
				}else{
					((DatePicker) n).setValue(null); 
					
				}
			}
		}
		else if(n instanceof ComboBox){
			String valore = (String) Main.map.get(codice.trim());
			ComboBox<ComboBean> c = (ComboBox<ComboBean>) n;
			if(Main.map.get(codice) != null){
				String descrizione = recuperaDescrizione(valore, c);
				// This value is replaced below by the matching list item when the item list holds
				// the same key.
				c.setValue(new ComboBean(valore, descrizione));
			}
			for (String style : ((ComboBox<ComboBean>)n).getStyleClass()) {
				ObservableList<ComboBean> items = c.getItems();

				if(items != null && items.size() > 0){
					for(ComboBean item: items){
						if(item.getChiave().equals(valore)){
							c.setValue(item);
							break;
						}
					}
				}

				if (style.contains("combo_") || style.contains("range_")|| style.contains("minRes_")) {
					// nessun aggiornamento aggiuntivo per questi stili
				}  
				else if(style.contains("comboProvince_")){
					// The text after the prefix names the comune field, e.g. comboProvince_X05
					// gives X05; offset 14 is the prefix length. comboProvinceNasc_ and
					// comboProvinceRes_ do not contain comboProvince_, so each of these branches
					// is separate.
					String campoComune = style.substring(style.lastIndexOf("comboProvince_") + 14);
					if(!(campoComune.trim().isEmpty())){
						if(stoLiquidando){
							updateComune(c, codice, campoComune, valore, false);

						}
					}
				}  
				else if(style.contains("comboProvinceNasc_")){
					String campoComune = style.substring(style.lastIndexOf("comboProvinceNasc_") + 18);
					if(!(campoComune.trim().isEmpty())){
						if(stoLiquidando){
							updateComune(c, codice, campoComune, valore, false);

						}
					}
				}  
				else if(style.contains("comboProvinceRes_")){
					String campoComune = style.substring(style.lastIndexOf("comboProvinceRes_") + 17);
					if(!(campoComune.trim().isEmpty())){
						if(stoLiquidando){
							updateComune(c, codice, campoComune, valore, false);

						}
					}
				}  
				else if(style.contains("comboComune_")){
					// Outside a check run, the comune list is loaded from the province value
					// stored under campoProv, and the entry matching this field's key is selected.
					String campoProv = style.substring(style.lastIndexOf("comboComune_") + 12);
					if(!stoLiquidando){
						if(Main.map.get(campoProv) != null && ((String) Main.map.get(campoProv)).trim().length() > 0){
							caricaComuni(codice, (String) Main.map.get(campoProv), null, false);
							ObservableList<ComboBean> comuni = c.getItems();
							if(comuni != null){
								for(ComboBean el : comuni){
									if(el.getChiave().equals(Main.map.get(codice))){
										c.setValue(el);
										break;
									}
								}
							}
						}
					}
				}
				else if(style.contains("comboAnnoComune_")){
				}
			}
		}
		else if(n instanceof CheckBox){
			// An id of the form key_value is read under its key, as dataIn stores it.
			String valore = (String) Main.map.get(codice.contains("_") ? codice.substring(0, codice.lastIndexOf('_')) : codice.trim());
			// Any non-empty value other than 0 checks the box, e.g. 2 or 1.
			if(valore != null && valore.length() > 0 && !(valore.equals("0"))){
				((CheckBox) n).setSelected(true);
			}
			else{
				((CheckBox) n).setSelected(false);
			}
		}
		else if(n instanceof RadioButton){
			RadioButton b = (RadioButton) n;
			// A key_value radio is selected when its suffix equals the map value or is null; it is
			// never deselected here, since the toggle group handles that. A plain radio follows 1
			// or not 1, and a blank or missing value leaves every radio as it is.
			String valore = (String) Main.map.get(b.getId().contains("_") ? codice.substring(0, codice.lastIndexOf('_')) : codice.trim());
			if(valore != null && valore.trim().length() > 0){
				if(b.getId().contains("_")){
					if(b.getId().substring(b.getId().lastIndexOf('_')).equals("_" + valore)){
						b.setSelected(true);
					}
					else if(b.getId().substring(b.getId().lastIndexOf('_')).equals("_null")){
						b.setSelected(true);
					}
				}
				else{
					if(((String) Main.map.get(codice.trim())).equals("1")){
						b.setSelected(true);
					}
					else{
						b.setSelected(false);
					}            		
				}
			}
		}

	}
}
