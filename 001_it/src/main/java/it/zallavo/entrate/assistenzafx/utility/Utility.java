package it.zallavo.entrate.assistenzafx.utility;

import javafx.scene.Node;

/**
 * Style-class helpers for the pages.
 */
public class Utility {

	/** Replaces the style class from with to, when the node has from. */
	public static void substituteStyleClass(Node node, String from, String to) {
		if (node.getStyleClass().remove(from)) {
			addIfNotExistStyleClass(node, to);
		}
	}

	public static void removeStyleClass(Node node, String styleClass) {
		node.getStyleClass().removeAll(styleClass);
	}

	public static void addIfNotExistStyleClass(Node node, String styleClass) {
		if (!node.getStyleClass().contains(styleClass)) {
			node.getStyleClass().add(styleClass);
		}
	}
}
