// Build helper, run by exec-maven-plugin in generate-sources as a single-file Java program
// (java tools/AndroidResources.java key=value ...). No dependencies beyond the JDK.
//
//  1. explodes every AAR in aars= (a path list, Maven's order) into exploded=/<name>/,
//     fixes the three aapt2-only res idioms that Debian's aapt (v1) rejects,
//     and extracts classes.jar + libs/*.jar into classes= (so javac and surefire see them);
//  2. extracts classes of the AARs in testAars= that are not in aars= into testClasses=;
//  3. runs aapt package: app res first, then each library res dir (-S, --auto-add-overlay),
//     writing R.java for the app, for every library package and for extraPackages= (--extra-packages)
//     into gen= and the resource APK into apk=.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
        List<Path> aars = paths(o.get("aars"));
        List<Path> testAars = paths(o.getOrDefault("testAars", ""));
        Path exploded = Path.of(o.get("exploded"));
        Path classes = Path.of(o.get("classes"));
        Path testClasses = Path.of(o.get("testClasses"));
        Path gen = Path.of(o.get("gen"));
        Path apk = Path.of(o.get("apk"));

        deleteTree(exploded);
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());

        List<Path> resDirs = new ArrayList<>();
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        Set<String> mainNames = new HashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            mainNames.add(name);
            Path dir = exploded.resolve(name);
            unzip(aar, dir);
            extractJars(dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                fixRes(res);
                resDirs.add(res);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        for (Path aar : testAars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            if (mainNames.contains(name)) continue;
            Path dir = exploded.resolve("test").resolve(name);
            unzip(aar, dir);
            extractJars(dir, testClasses);
        }
        for (String x : o.getOrDefault("extraPackages", "").split(":")) if (!x.isBlank()) packages.add(x);
        packages.remove(o.get("package"));

        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay",
                "-M", o.get("manifest"), "-I", o.get("frameworkRes"), "-S", o.get("res")));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(Path.of(o.get("assets")))) { cmd.add("-A"); cmd.add(o.get("assets")); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        System.out.println("[aapt] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
        System.out.println("[aapt] linked " + resDirs.size() + " library res dirs; R classes for "
                + o.get("package") + " + " + packages.size() + " library packages");
    }

    static List<Path> paths(String s) {
        if (s == null || s.isBlank()) return List.of();
        return Arrays.stream(s.split(Pattern.quote(File.pathSeparator)))
                .filter(x -> x.endsWith(".aar")).map(Path::of).collect(Collectors.toList());
    }

    // aapt (v1) cannot read some res written for aapt2; rewrite them in the exploded copy.
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
            "<attr\\s+(?:format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\")");
    static void fixRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String t = Files.readString(f, StandardCharsets.UTF_8), u = t;
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // <id name="x"/>  ->  <item type="id" name="x"/>
                    u = ID_TAG.matcher(u).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    // <attr name="android:foo" format="..."/> inside declare-styleable -> drop format
                    u = ANDROID_ATTR_FORMAT.matcher(u).replaceAll(mr ->
                            Matcher.quoteReplacement("<attr name=\"" + (mr.group(1) != null ? mr.group(1) : mr.group(2)) + "\""));
                } else {
                    // forward references to ids declared later in the same file
                    u = u.replace("=\"@id/", "=\"@+id/");
                }
                if (!u.equals(t)) Files.writeString(f, u, StandardCharsets.UTF_8);
            }
        }
    }

    static void extractJars(Path aarDir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        for (Path j : jars) unzip(j, out);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
                Path t = root.resolve(n).normalize();
                if (!t.startsWith(root)) throw new IOException("bad zip entry " + n + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
