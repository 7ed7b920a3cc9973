// The project's own build step (run by exec-maven-plugin in generate-sources): puts every AAR's classes on the
// class path, makes the AARs' resources readable for Debian's aapt v1, merges the library manifests, links all
// resources into R (app package and one small R per library package) and a resource APK for Robolectric.
// Arguments: project dir, framework-res.apk, build dir.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Unpacks each AAR listed in aars.txt, rewrites the library resources, merges a manifest, runs
 * aapt and writes R sources plus a Robolectric config. In main's loop, each AAR's res tree and
 * manifest are read on every run, but its jars and assets only while its stamp file is missing.
 * The loop's output feeds later steps: resDirs goes to aapt, packages gets R stubs, and
 * permissions and components go into the manifest. loadAndroidAttrs must fill androidAttrs before
 * dropUnknownAttrs or fixResource runs. fixResources must collect every macro before any file is
 * rewritten.
 */
public class AndroidPrepare {
    /**
     * Replaces ${applicationId} in library manifests, is never added to the library package list,
     * and names the R.java that aapt writes.
     */
    static final String APP_PACKAGE = "com.black.wallpaper.amold.dark.wallpaper";
    static Path base, build;
    static String framework;
    /**
     * Filled once by loadAndroidAttrs; while it is empty, every android: attribute would count as
     * unknown.
     */
    static final Set<String> androidAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        framework = args[1];
        build = Paths.get(args[2]).toAbsolutePath();
        // Must come before the loop, because dropUnknownAttrs in it reads androidAttrs.
        loadAndroidAttrs();
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        Path resRoot = build.resolve("aar-res"), assets = build.resolve("assets-merged");
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        StringBuilder permissions = new StringBuilder(), components = new StringBuilder();
        Set<String> seenPermissions = new HashSet<>();
        // Extracted resources and merged assets are rebuilt on each run; app assets go in first,
        // so a fresh AAR asset with the same relative path overwrites them.
        deleteTree(resRoot);
        deleteTree(assets);
        copyTree(base.resolve("src/main/assets"), assets);
        // Each line is expected as colon-separated coordinates, then ":/path", then optional text
        // after a space. In "g:a:aar:v:test:/m2/a.aar x", the path is /m2/a.aar and the last
        // coordinate makes it a test AAR; lines without ":/" are skipped.
        for (String line : Files.readAllLines(build.resolve("aars.txt"))) {
            line = line.trim();
            int at = line.indexOf(":/");
            if (at < 0) continue;
            String[] coords = line.substring(0, at).split(":");
            Path aar = Paths.get(line.substring(at + 1).split(" ")[0]);
            boolean test = "test".equals(coords[coords.length - 1]);
            String name = coords[0] + "_" + coords[1];
            Path out = resRoot.resolve(name);
            // The stamp sits in the class output dir, so it goes away whenever that dir is
            // cleaned, and unpacking then happens again.
            Path stamp = (test ? testClasses : classes).resolve(".aar-" + name);
            boolean fresh = !Files.exists(stamp);
            String manifest = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Manifest and res entries are handled on every run, since resRoot was just
                    // deleted; the !fresh branch skips jars and assets that were already unpacked.
                    if (n.equals("AndroidManifest.xml")) manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    else if (n.startsWith("res/")) write(out.resolve(n), zip.getInputStream(e).readAllBytes());
                    else if (!fresh) continue;
                    else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) unjar(zip.getInputStream(e), test ? testClasses : classes);
                    else if (n.startsWith("assets/")) write(assets.resolve(n.substring(7)), zip.getInputStream(e).readAllBytes());
                }
            }
            // Written only after the whole zip was read without an exception.
            if (fresh) write(stamp, new byte[0]);
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            if (manifest == null) continue;
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // Test AARs still contribute their package, so their R stub exists; duplicates and the
            // app package (which gets aapt's own R) are skipped.
            if (pkg.find() && !packages.contains(pkg.group(1)) && !pkg.group(1).equals(APP_PACKAGE)) packages.add(pkg.group(1));
            if (test) continue;
            // Comments are stripped so that commented-out permissions or components are not
            // matched below.
            manifest = manifest.replace("${applicationId}", APP_PACKAGE).replaceAll("<!--(?s:.*?)-->", "");
            // Covers self-closing uses-permission and uses-permission-sdk-23 tags. Duplicates are
            // judged by exact text, so the same permission written differently is added twice.
            Matcher perm = Pattern.compile("<uses-permission(?:-sdk-23)?\\s[^>]*?/>").matcher(manifest);
            while (perm.find()) if (seenPermissions.add(perm.group())) permissions.append("    ").append(dropUnknownAttrs(perm.group())).append('\n');
            // The greedy group takes everything between the first application start tag and the
            // last end tag; tools: attributes and unknown android: attributes are then removed.
            Matcher app = Pattern.compile("<application[^>]*?>(?s)(.*)</application>").matcher(manifest);
            if (app.find()) components.append(dropUnknownAttrs(app.group(1).replaceAll("\\s+tools:[a-zA-Z]+=\"[^\"]*\"", ""))).append('\n');
        }
        // Runs after the loop so that macros defined in any library are known while every library
        // is rewritten.
        fixResources(resRoot);
        // Permissions go before the first <application; merged components go before
        // </application>. quoteReplacement keeps any $ or \ in them literal.
        String merged = Files.readString(base.resolve("src/main/AndroidManifest.xml"))
                .replaceFirst("(?s)(\\s*<application)", "\n" + Matcher.quoteReplacement(permissions.toString()) + "$1")
                .replaceFirst("(?s)(</application>)", Matcher.quoteReplacement(mergeProviders(components.toString())) + "$1");
        Path mergedManifest = build.resolve("merged/AndroidManifest.xml");
        write(mergedManifest, merged.getBytes(StandardCharsets.UTF_8));

        Path gen = build.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R.java under package directories in -J, and --auto-add-overlay lets the later -S
        // library dirs add resources that the app dir does not have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", mergedManifest.toString(),
                "-I", framework, "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes straight to the build log; a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java");
        // final is removed from the nested classes so that the library R classes below can extend
        // them.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        Matcher nested = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        List<String> kinds = new ArrayList<>();
        while (nested.find()) kinds.add(nested.group(1));
        for (String pkg : packages) {
            // Each library R nests subclasses of the app's R classes, so static fields are
            // inherited. For example, lib.pkg.R.id.x resolves to the app's R.id.x value.
            StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String k : kinds) s.append("    public static class ").append(k).append(" extends ").append(APP_PACKAGE).append(".R.").append(k).append(" {}\n");
            write(gen.resolve(pkg.replace('.', '/') + "/R.java"), s.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
        // Tells Robolectric where the merged manifest, the resource APK and the R package are.
        write(testClasses.resolve("com/android/tools/test_config.properties"), ("android_merged_manifest=" + mergedManifest
                + "\nandroid_resource_apk=" + build.resolve("resources.ap_") + "\nandroid_custom_package=" + APP_PACKAGE + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** One provider per name, holding the meta-data of every library that declares it (androidx.startup). */
    static String mergeProviders(String components) {
        // Keyed by android:name; insertion order keeps providers in the order first seen.
        Map<String, StringBuilder> inner = new LinkedHashMap<>();
        // Group 1 holds the attributes and group 2 the body, or null for a self-closing provider.
        Matcher m = Pattern.compile("(?s)<provider\\s([^>]*?)(?:/>|>(.*?)</provider>)").matcher(components);
        while (m.find()) {
            Matcher name = Pattern.compile("android:name=\"([^\"]+)\"").matcher(m.group(1));
            // The find result is not checked; a provider without android:name makes group(1) throw
            // IllegalStateException.
            name.find();
            // The first declaration's attributes win, and later ones add only their bodies. Two
            // libraries declaring the same provider, each with one meta-data, give one provider
            // with both.
            inner.computeIfAbsent(name.group(1), k -> new StringBuilder("<provider " + m.group(1).replaceAll("\\s+$", "") + ">"))
                    .append(m.group(2) == null ? "" : m.group(2));
        }
        // replaceAll resets the matcher and removes every provider from the text; the merged ones
        // are appended after the rest.
        String rest = m.replaceAll("");
        StringBuilder out = new StringBuilder(rest);
        for (StringBuilder provider : inner.values()) out.append(provider).append("</provider>\n");
        return out.toString();
    }

    /** The android: attributes that API 29's framework-res knows. */
    static void loadAndroidAttrs() throws Exception {
        // The attribute list is cached in the build dir; it is rebuilt only when the file is
        // deleted.
        Path cache = build.resolve("android-attrs.txt");
        if (!Files.exists(cache)) {
            // stderr is merged into stdout, and the output is read fully before waitFor; the exit
            // status is not checked.
            Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
            String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(dump);
            Set<String> names = new TreeSet<>();
            while (m.find()) names.add(m.group(1));
            write(cache, String.join("\n", names).getBytes(StandardCharsets.UTF_8));
        }
        androidAttrs.addAll(Files.readAllLines(cache));
    }

    static String dropUnknownAttrs(String xml) {
        // The leading whitespace belongs to the match, so an unknown attribute such as '
        // android:foo="x"' leaves no extra gap.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, androidAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        return m.appendTail(out).toString();
    }

    /**
     * Macro name mapped to its literal value, filled by fixResources's first pass and shared
     * across all libraries.
     */
    static final Map<String, String> macros = new HashMap<>();

    /** Rewrites AAPT2-era syntax that aapt v1 rejects, in every extracted library resource. */
    static void fixResources(Path root) throws IOException {
        List<Path> files;
        try (Stream<Path> all = Files.walk(root)) {
            // Collected eagerly, so the walk is finished before any file is rewritten.
            files = all.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // This first pass covers all files before any rewrite, so a macro defined in one library
        // resolves in another.
        for (Path f : files) {
            Matcher macro = Pattern.compile("<macro name=\"(\\w+)\">([^<]*)</macro>").matcher(Files.readString(f));
            while (macro.find()) macros.put(macro.group(1), macro.group(2));
        }
        // The parent directory name, such as "values-v21" or "layout", picks the branch in
        // fixResource.
        for (Path f : files) Files.writeString(f, fixResource(f.getParent().getFileName().toString(), Files.readString(f)));
    }

    static String fixResource(String dir, String s) {
        s = s.replaceAll("@android:color/system_\\w+", "#FF808080");
        // Matching only before a quote or '<' keeps @macro/foo from replacing the start of
        // @macro/foobar.
        for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
        if (dir.startsWith("values")) {
            // Shorthand forms become item forms. For example, <dimen name="half">50%</dimen>
            // becomes <item type="dimen" name="half" format="fraction">50%</item>.
            s = s.replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id name=\"(\\w+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<dimen name=\"(\\w+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
            s = s.replaceAll("\\s*<macro name=\"\\w+\">[^<]*</macro>", "");
            Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(s);
            StringBuilder out = new StringBuilder();
            while (styleable.find()) {
                // Each android: attr tag in a styleable is rebuilt from its name and closing slash
                // only. Known names stay as references; unknown ones become local android_
                // attributes with a broad format, or float for lStar. For example, <attr
                // name="android:lStar"/> becomes <attr name="android_lStar" format="float"/>.
                Matcher attr = Pattern.compile("<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*?(/?)>").matcher(styleable.group());
                StringBuilder block = new StringBuilder();
                while (attr.find()) {
                    String a = attr.group(1), rest = attr.group(2);
                    attr.appendReplacement(block, androidAttrs.contains(a) ? "<attr name=\"android:" + a + "\"" + rest + ">"
                            : "<attr name=\"android_" + a + "\" format=\"" + ("lStar".equals(a) ? "float" : "reference|string|color|dimension|boolean|integer|float") + "\"" + rest + ">");
                }
                attr.appendTail(block);
                styleable.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
            }
            s = styleable.appendTail(out).toString();
            // Style items that set unknown android: attributes are removed, along with their
            // leading whitespace.
            Matcher item = Pattern.compile("(?s)\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)").matcher(s);
            out = new StringBuilder();
            while (item.find()) item.appendReplacement(out, androidAttrs.contains(item.group(1)) ? Matcher.quoteReplacement(item.group()) : "");
            s = item.appendTail(out).toString();
        } else {
            // Outside values dirs, every @id/ reference becomes @+id/, so the reference also
            // declares the id.
            s = dropUnknownAttrs(s.replace("\"@id/", "\"@+id/"));
        }
        return s;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // && binds before ||, so META-INF is skipped except for services, along with
            // directories and module-info.class.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") || n.endsWith("module-info.class")) continue;
            Path target = dir.resolve(n);
            // An existing file is never overwritten, so the first jar to supply a path wins,
            // across runs as well.
            if (!Files.exists(target)) write(target, jar.readAllBytes());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) write(to.resolve(from.relativize(f).toString()), Files.readAllBytes(f));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files and subdirectories before their parent directories.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }
}
