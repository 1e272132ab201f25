package it.zallavo.entrate.assistenzafx.application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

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
}
