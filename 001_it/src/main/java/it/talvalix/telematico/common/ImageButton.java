package it.talvalix.telematico.common;

import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * A button showing only an image, at the given size.
 */
public class ImageButton extends Button {

	public ImageButton(Image image, int width, int height) {
		ImageView view = new ImageView(image);
		view.setFitWidth(width);
		view.setFitHeight(height);
		setGraphic(view);
	}
}
