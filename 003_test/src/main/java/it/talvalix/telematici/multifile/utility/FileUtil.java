package it.talvalix.telematici.multifile.utility;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A launch script whose variables can be rewritten.
 */
public class FileUtil {

	private final Path path;

	public FileUtil(String path) {
		this.path = Paths.get(path);
	}

	/**
	 * Rewrites the line that sets variable (VAR=..., set VAR=..., export VAR=...) so that it sets
	 * it to value; the other lines stay as they are.
	 */
	public void updateField(String variable, String value) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
			String trimmed = line.trim();
			String prefix = trimmed.startsWith("set ") ? "set " : trimmed.startsWith("export ") ? "export " : "";
			if (trimmed.substring(prefix.length()).startsWith(variable + "=")) {
				line = line.substring(0, line.indexOf(trimmed)) + prefix + variable + "=" + value;
			}
			lines.add(line);
		}
		Files.write(path, lines, StandardCharsets.UTF_8);
	}
}
