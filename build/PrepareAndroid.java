/*
 * Works in a fixed order: filtered source copy, AAR unpacking, one aapt run, then the Robolectric
 * properties, which are written only after aapt succeeds. The AAR loop fills three inputs for
 * aapt: the resource directory list, the shared assets directory and the extra R packages.
 * Unpacked AARs stay cached under target/aars between runs through empty marker files. Assets,
 * generated R sources and src-main are deleted and rebuilt on every run.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (generate-sources): copies the sources that compile (all of
 * src/main/java but those named in build/not-compiling.txt) to target/src-main, unpacks the
 * AARs that the build resolved (classes onto the class path, res and assets for aapt), runs
 * Debian's aapt to make the R classes and the resources apk, and writes Robolectric's config.
 * Arguments: project dir, target dir, framework-res.apk.
 */
public class PrepareAndroid {
  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path target = Paths.get(args[1]);
    String framework = args[2];
    copySources(base, target);

    List<String> resDirs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    Path assets = target.resolve("assets");
    // Assets are rebuilt on each run, project assets first and then each AAR's. copyTree
    // overwrites, so an AAR asset at the same path as a project asset replaces it.
    deleteTree(assets);
    Files.createDirectories(assets);
    resDirs.add(base.resolve("src/main/res").toString());
    if (Files.isDirectory(base.resolve("src/main/assets"))) {
      copyTree(base.resolve("src/main/assets"), assets);
    }
    // For "   g:a:aar:1.0:test:/m/a-1.0.aar", group 1 is g, 2 is a, 3 is 1.0, 4 is test and 5 is
    // the path. A classifier before the version is allowed; non-AAR lines fail to match and are
    // skipped.
    Pattern line = Pattern.compile("^\\s*([^:\\s]+):([^:]+):aar:(?:[^:]+:)?([^:]+):(\\w+):(/\\S+\\.aar)");
    for (String l : Files.readAllLines(target.resolve("aars.txt"))) {
      Matcher m = line.matcher(l);
      if (!m.find()) {
        continue;
      }
      Path aar = Paths.get(m.group(5));
      boolean test = m.group(4).equals("test");
      Path dir = target.resolve("aars").resolve(m.group(1) + "_" + m.group(2));
      Path classes = target.resolve(test ? "test-classes" : "classes");
      Path done = dir.resolve(".done");
      // Unpacks again when either marker is missing (.done in the AAR directory, or .aars-<dir> in
      // the class directory). A wiped classes or test-classes directory therefore gets its AAR
      // classes back even though target/aars is intact.
      if (!Files.exists(done) || !Files.exists(classes.resolve(".aars-" + dir.getFileName()))) {
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir);
        Files.createDirectories(classes);
        if (Files.exists(dir.resolve("classes.jar"))) {
          unzip(Files.newInputStream(dir.resolve("classes.jar")), classes);
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
          try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
            for (Path jar : (Iterable<Path>) jars::iterator) {
              if (jar.toString().endsWith(".jar")) {
                unzip(Files.newInputStream(jar), classes);
              }
            }
          }
        }
        // The markers are written last, so an exception midway leaves no .done and the next run
        // redoes this AAR.
        fixValues(dir.resolve("res"));
        Files.writeString(done, "");
        Files.writeString(classes.resolve(".aars-" + dir.getFileName()), "");
      }
      if (test) {
        continue;
      }
      if (Files.isDirectory(dir.resolve("res"))) {
        resDirs.add(dir.resolve("res").toString());
      }
      if (Files.isDirectory(dir.resolve("assets"))) {
        copyTree(dir.resolve("assets"), assets);
      }
      Path rtxt = dir.resolve("R.txt");
      // A non-empty R.txt makes the AAR's manifest package an extra R package for aapt. Such an
      // AAR must ship an AndroidManifest.xml, or readString throws.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
        Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (p.find() && !packages.contains(p.group(1))) {
          packages.add(p.group(1));
        }
      }
    }

    Path rOut = target.resolve("generated-sources/r");
    deleteTree(rOut);
    Files.createDirectories(rOut);
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path apk = target.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", rOut.toString(), "-F", apk.toString(),
        "-A", assets.toString()));
    for (String res : resDirs) {
      cmd.add("-S");
      cmd.add(res);
    }
    // Packages are joined with colons; for example, a.b and c.d give "a.b:c.d".
    if (!packages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", packages));
    }
    // aapt's output goes to the build log, and a non-zero exit throws before the Robolectric
    // config is written.
    Process aapt = new ProcessBuilder(cmd).inheritIO().start();
    if (aapt.waitFor() != 0) {
      throw new IllegalStateException("aapt failed");
    }

    // Placed under test-classes so it is on the test class path; absolute paths free the tests
    // from depending on the working directory.
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_custom_package=com.kace.k1mobile\n");
  }

  /** Copies src/main/java to target/src-main, less the files build/not-compiling.txt names. */
  static void copySources(Path base, Path target) throws IOException {
    List<PathMatcher> excluded = new ArrayList<>();
    String list = System.getenv().getOrDefault("NOT_COMPILING", base.resolve("build/not-compiling.txt").toString());
    for (String l : Files.readAllLines(Paths.get(list))) {
      l = l.trim();
      if (!l.isEmpty() && !l.startsWith("#")) {
        excluded.add(FileSystems.getDefault().getPathMatcher("glob:" + l));
      }
    }
    Path src = base.resolve("src/main/java");
    Path out = target.resolve("src-main");
    deleteTree(out);
    try (Stream<Path> files = Files.walk(src)) {
      for (Path f : (Iterable<Path>) files::iterator) {
        Path rel = src.relativize(f);
        if (Files.isDirectory(f) || excluded.stream().anyMatch(m -> m.matches(rel))) {
          continue;
        }
        Files.createDirectories(out.resolve(rel).getParent());
        Files.copy(f, out.resolve(rel), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Rewrites the two value forms that aapt v1 rejects. */
  static void fixValues(Path res) throws IOException {
    if (!Files.isDirectory(res)) {
      return;
    }
    try (Stream<Path> files = Files.walk(res)) {
      for (Path f : (Iterable<Path>) files::iterator) {
        if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) {
          continue;
        }
        String xml = Files.readString(f, StandardCharsets.UTF_8);
        // For example, <id name="x"/> becomes <item type="id" name="x"/>, and an android: attr
        // loses its format attribute in either attribute order. A file is written back only when
        // something changed.
        String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        if (!fixed.equals(xml)) {
          Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
      }
    }
  }

  static void unzip(InputStream in, Path dir) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        // Entries that resolve outside dir, such as ../x, are skipped, and so is the jar manifest,
        // so merged jars leave no META-INF/MANIFEST.MF.
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir) || e.getName().equals("META-INF/MANIFEST.MF")) {
          continue;
        }
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> files = Files.walk(from)) {
      for (Path f : (Iterable<Path>) files::iterator) {
        Path out = to.resolve(from.relativize(f).toString());
        if (Files.isDirectory(f)) {
          Files.createDirectories(out);
        } else {
          Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) {
      return;
    }
    try (Stream<Path> files = Files.walk(dir)) {
      // Reverse lexical order lists children before their parent, so each directory is empty when
      // it is deleted. A missing directory is a no-op.
      for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(f);
      }
    }
  }
}
