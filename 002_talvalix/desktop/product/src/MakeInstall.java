import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Makes the desktop's install folder after the bundles are copied into its plugins/: drops the
 * plain jars (no Bundle-SymbolicName), writes configuration/config.ini, copies the files of
 * src/install and makes logs/ and jre/lib/security/.
 * Usage: java MakeInstall.java <install folder> <src/install folder>
 */
public class MakeInstall {

	static final Map<String, String> START = Map.of("org.apache.felix.scr", "@2\\:start", "org.eclipse.equinox.common", "@2\\:start",
			"org.eclipse.equinox.event", "@2\\:start", "org.eclipse.core.runtime", "@4\\:start");

	public static void main(String[] args) throws IOException {
		Path install = Paths.get(args[0]);
		Path plugins = install.resolve("plugins");
		List<String> bundles = new ArrayList<>();
		try (Stream<Path> jars = Files.list(plugins)) {
			for (Path jar : (Iterable<Path>) jars.sorted()::iterator) {
				String name;
				try (JarFile file = new JarFile(jar.toFile())) {
					name = file.getManifest() == null ? null : file.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
				}
				if (name == null) {
					Files.delete(jar);
					continue;
				}
				name = name.split(";")[0].trim();
				if (!name.equals("org.eclipse.osgi") && !name.equals("org.eclipse.equinox.launcher")) {
					bundles.add("reference\\:file\\:" + jar.getFileName() + START.getOrDefault(name, ""));
				}
			}
		}
		Files.createDirectories(install.resolve("configuration"));
		Files.writeString(install.resolve("configuration/config.ini"), "osgi.bundles=" + String.join(",\\\n  ", bundles) + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n"
				+ "eclipse.product=it.talvalix.telematico.application.product\n"
				+ "eclipse.application=it.talvalix.telematico.application.application\n");
		Path src = Paths.get(args[1]);
		try (Stream<Path> files = Files.walk(src)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = install.resolve(src.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
		Files.createDirectories(install.resolve("logs"));
		Files.createDirectories(install.resolve("jre/lib/security"));
	}
}
