import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Publishes the desktop into a p2 repository and installs it with the p2 director, after Maven has
 * copied the bundles of the runtime into target/bundles:
 * <ol>
 * <li>drops the plain jars (no Bundle-SymbolicName) and writes target/desktop.product;</li>
 * <li>starts Equinox on those bundles (target/tooling) with p2's publisher applications, which
 * publish the bundles and the product into target/repository (appended to: a higher
 * desktop.version is an update), with the login dialogs of 007_ui (target/extra) as a feature
 * the desktop can install;</li>
 * <li>installs the product from the repository into target/install, profile "profile", unless
 * that install exists (it then gets the updates through p2 itself);</li>
 * <li>copies src/install into target/install and makes logs/ and jre/lib/security/.</li>
 * </ol>
 * Usage: java MakeInstall.java <target folder> <src folder> <desktop.version>
 */
public class MakeInstall {

	static final String PRODUCT = "it.talvalix.telematico.application.product";
	static final String LOGIN = "it.talvalix.telematico.security.login.ui";
	static final Map<String, String> START = Map.of("org.apache.felix.scr", "2", "org.eclipse.equinox.common", "2",
			"org.eclipse.equinox.event", "2", "org.eclipse.core.runtime", "4", "org.eclipse.equinox.simpleconfigurator", "1");

	static Path bundles;
	static Path tooling;

	public static void main(String[] args) throws Exception {
		Path target = Paths.get(args[0]).toAbsolutePath();
		Path src = Paths.get(args[1]).toAbsolutePath();
		String version = args[2];
		bundles = target.resolve("bundles");
		tooling = target.resolve("tooling");
		Path repository = target.resolve("repository");
		Path install = target.resolve("install");

		List<String> osgiBundles = new ArrayList<>();
		StringBuilder plugins = new StringBuilder();
		try (Stream<Path> jars = Files.list(bundles)) {
			for (Path jar : (Iterable<Path>) jars.filter(j -> j.toString().endsWith(".jar")).sorted()::iterator) {
				Attributes manifest;
				try (JarFile file = new JarFile(jar.toFile())) {
					manifest = file.getManifest() == null ? null : file.getManifest().getMainAttributes();
				}
				String name = manifest == null ? null : manifest.getValue("Bundle-SymbolicName");
				if (name == null) {
					Files.delete(jar);
					continue;
				}
				name = name.split(";")[0].trim();
				if (!name.equals("org.eclipse.osgi") && !name.equals("org.eclipse.equinox.launcher")) {
					String level = START.get(name);
					osgiBundles.add("reference\\:file\\:" + jar.getFileName() + (level == null ? "" : "@" + level + "\\:start"));
				}
				plugins.append("      <plugin id=\"").append(name).append('"')
						.append(manifest.getValue("Fragment-Host") != null ? " fragment=\"true\"" : "").append("/>\n");
			}
		}
		Files.createDirectories(tooling.resolve("configuration"));
		Files.writeString(tooling.resolve("configuration/config.ini"),
				"osgi.bundles=" + String.join(",\\\n  ", osgiBundles) + "\nosgi.bundles.defaultStartLevel=4\n");
		StringBuilder configurations = new StringBuilder();
		START.forEach((id, level) -> configurations.append("      <plugin id=\"").append(id)
				.append("\" autoStart=\"true\" startLevel=\"").append(level).append("\"/>\n"));
		Path product = target.resolve("desktop.product");
		Files.writeString(product, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?pde version=\"3.5\"?>\n"
				+ "<product name=\"Desktop Telematico\" uid=\"" + PRODUCT + "\" id=\"" + PRODUCT + "\" application=\"it.talvalix.telematico.application.application\" version=\""
				+ version + "\" useFeatures=\"false\" includeLaunchers=\"false\">\n   <configIni use=\"default\"/>\n   <plugins>\n" + plugins
				+ "   </plugins>\n   <configurations>\n" + configurations + "   </configurations>\n</product>\n");

		// the login dialogs of 007_ui (target/extra), offered as a feature in a category
		Path feature = Files.createDirectories(target.resolve("features/" + LOGIN + ".feature"));
		Files.writeString(feature.resolve("feature.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feature id=\"" + LOGIN
				+ ".feature\" label=\"Finestre di accesso del Desktop Telematico\" version=\"1.0.0\">\n   <plugin id=\"" + LOGIN
				+ "\" version=\"1.0.0\" unpack=\"false\"/>\n</feature>\n");
		Path category = target.resolve("category.xml");
		Files.writeString(category, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<site>\n   <feature id=\"" + LOGIN
				+ ".feature\" version=\"1.0.0\"><category name=\"desktop\"/></feature>\n"
				+ "   <category-def name=\"desktop\" label=\"Desktop Telematico\"/>\n</site>\n");

		String repo = repository.toUri().toString();
		equinox("org.eclipse.equinox.p2.publisher.FeaturesAndBundlesPublisher", "-metadataRepository", repo, "-artifactRepository", repo,
				"-bundles", bundles + "," + target.resolve("extra"), "-features", target.resolve("features").toString(), "-publishArtifacts", "-append");
		equinox("org.eclipse.equinox.p2.publisher.CategoryPublisher", "-metadataRepository", repo, "-categoryDefinition",
				category.toUri().toString(), "-categoryQualifier", "it.talvalix.telematico");
		equinox("org.eclipse.equinox.p2.publisher.ProductPublisher", "-metadataRepository", repo, "-artifactRepository", repo,
				"-productFile", product.toString(), "-append", "-flavor", "tooling", "-configs", "gtk.linux.x86_64");
		java17(repository.resolve("content.xml"));
		if (!Files.exists(install.resolve("p2/org.eclipse.equinox.p2.engine/profileRegistry/profile.profile"))) {
			equinox("org.eclipse.equinox.p2.director", "-repository", repo, "-installIU", PRODUCT, "-destination", install.toString(),
					"-profile", "profile", "-profileProperties", "org.eclipse.update.install.features=true", "-p2.os", "linux", "-p2.ws", "gtk",
					"-p2.arch", System.getProperty("os.arch").equals("aarch64") ? "aarch64" : "x86_64", "-roaming");
		}

		// the update site of the running desktop: p2 reads the repositories of its own profile
		Path settings = install.resolve("p2/org.eclipse.equinox.p2.engine/profileRegistry/profile.profile/.data/.settings");
		Files.createDirectories(settings);
		for (String kind : new String[] { "metadata", "artifact" }) {
			Files.writeString(settings.resolve("org.eclipse.equinox.p2." + kind + ".repository.prefs"), "eclipse.preferences.version=1\n"
					+ "repositories/desktop/enabled=true\nrepositories/desktop/isSystem=false\n"
					+ "repositories/desktop/nickname=Desktop Telematico\nrepositories/desktop/uri=" + repo.replace(":", "\\:") + "\n");
		}

		Path files = src.resolve("install");
		try (Stream<Path> walk = Files.walk(files)) {
			for (Path file : (Iterable<Path>) walk::iterator) {
				Path copy = install.resolve(files.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
		Files.createDirectories(install.resolve("logs"));
		Files.createDirectories(install.resolve("jre/lib/security"));
	}

	/** Runs a p2 application in Equinox started on the bundles; fails the build when it fails. */
	static void equinox(String application, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dosgi.framework=" + jar("org.eclipse.osgi-").toUri(), "-jar", jar("org.eclipse.equinox.launcher-").toString(),
				"-configuration", tooling.resolve("configuration").toString(), "-nosplash", "-consoleLog", "-application", application));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException(application + " failed: exit code " + process.exitValue());
		}
	}

	static Path jar(String prefix) throws IOException {
		try (Stream<Path> jars = Files.list(bundles)) {
			return jars.filter(j -> j.getFileName().toString().startsWith(prefix)).findFirst().orElseThrow();
		}
	}

	/**
	 * The publisher describes the JRE as JavaSE 11 (unit a.jre.javase); the desktop runs on Java 17,
	 * which its bundles require: the unit gets the osgi.ee capabilities of JavaSE 12 to 17.
	 */
	static void java17(Path content) throws IOException {
		String xml = Files.readString(content, StandardCharsets.UTF_8);
		int unit = xml.indexOf("<unit id='a.jre.javase'");
		if (unit < 0) {
			return;
		}
		int java17 = xml.indexOf("name='JavaSE' version='17.0.0'", unit);
		if (java17 > 0 && java17 < xml.indexOf("</unit>", unit)) {
			return;
		}
		int provides = xml.indexOf("<provides size='", unit) + "<provides size='".length();
		int size = Integer.parseInt(xml.substring(provides, xml.indexOf('\'', provides)));
		int end = xml.indexOf("</provides>", unit);
		StringBuilder added = new StringBuilder();
		for (int v = 12; v <= 17; v++) {
			added.append("  <provided namespace='osgi.ee' name='JavaSE' version='").append(v).append(".0.0'/>\n      ");
		}
		xml = xml.substring(0, provides) + (size + 6) + xml.substring(xml.indexOf('\'', provides), end) + added + xml.substring(end);
		Files.writeString(content, xml, StandardCharsets.UTF_8);
	}
}
