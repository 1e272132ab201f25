/*
 * Builds a non-resizable, application-modal window that shows a message above a progress
 * indicator, with the icon from Constants. The constructor only assembles the stage.
 * activateProgressBar ties the indicator to a JavaFX Task's progress and shows the window without
 * blocking, and callers close it through getDialogStage. As a JavaFX stage, it must be created and
 * shown on the JavaFX application thread.
 */
package it.talvalix.telematico.web.utility;

import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.AccessibleRole;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class ProgressForm {
	  
	private final Stage dialogStage;
    private final ProgressIndicator pin = new ProgressIndicator();

    public ProgressForm(String message) {
        dialogStage = new Stage();
        dialogStage.setResizable(false);
        dialogStage.initModality(Modality.APPLICATION_MODAL);

        dialogStage.requestFocus();
        
        Label label = new Label();
        label.setText("alerto");

        // A negative value makes the indicator indeterminate until a binding supplies real
        // progress.
        pin.setProgress(-1.0F);

        final VBox vb = new VBox();
        vb.setSpacing(5);
        vb.setPadding(new Insets(10, 10, 10, 10));
        vb.setAlignment(Pos.CENTER);
        
        Label labelAttendere = new Label(message);
        labelAttendere.setAlignment(Pos.CENTER);
        labelAttendere.setPadding(new Insets(10, 10, 10, 10));
        labelAttendere.setAccessibleRole(AccessibleRole.TEXT);
        labelAttendere.setFocusTraversable(true);
        
        vb.getChildren().addAll(labelAttendere, pin);

        Scene scene = new Scene(vb);
        dialogStage.setScene(scene);
        dialogStage.getIcons().add(new Image(Constants.ICO_PATH));
        dialogStage.setTitle("Attendere...");

    }

    public void activateProgressBar(final Task<?> task)  {
        // The binding replaces the -1 setting. A Task reports -1 until it calls updateProgress, so
        // the spinner stays indeterminate until then.
        pin.progressProperty().bind(task.progressProperty());
        dialogStage.show();
    }

    public Stage getDialogStage() {
        return dialogStage;
    }

}
