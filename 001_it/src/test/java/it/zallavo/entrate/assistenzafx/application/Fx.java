package it.zallavo.entrate.assistenzafx.application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/** Runs test code on the JavaFX thread (the toolkit needs a display: Xvfb in CI). */
final class Fx {

	private static boolean started;

	static synchronized <T> T call(Callable<T> code) throws Exception {
		if (!started) {
			CountDownLatch latch = new CountDownLatch(1);
			Platform.startup(latch::countDown);
			Platform.setImplicitExit(false);
			latch.await(10, TimeUnit.SECONDS);
			started = true;
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(60, TimeUnit.SECONDS);
	}

	/** A GenCer with its main window's controller, as MainGenCer.start joins them (call on the FX thread). */
	static MainGenCer mainGenCer() throws Exception {
		MainGenCer main = new MainGenCer();
		FXMLLoader loader = new FXMLLoader(Main.class.getResource("/it/zallavo/entrate/assistenzafx/resources/Main.fxml"));
		loader.setController(new MainControllerGenCer());
		loader.load();
		main.controller = loader.getController();
		main.controller.setMainApp(main);
		main.root = loader.getRoot();
		main.primaryStage = new Stage();
		main.primaryStage.setScene(new Scene(main.root));
		main.root.applyCss();
		return main;
	}

	/** Loads a page with its controller, as caricaScript does (call on the FX thread). */
	static <C extends PanelController> C page(String name, C controller) throws Exception {
		FXMLLoader loader = new FXMLLoader(Main.class.getResource("/it/zallavo/entrate/assistenzafx/resources/" + name + ".fxml"));
		loader.setController(controller);
		loader.load();
		return controller;
	}
}
