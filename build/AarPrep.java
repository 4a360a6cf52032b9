// Build step, run by exec-maven-plugin in generate-sources (Maven puts no AAR on a class path).
// It opens the AARs that dependency:copy-dependencies put in target/aars, puts their classes on the
// class path (Robolectric's androidx.test ones on the test class path), readies their res/ for
// Debian's aapt v1, runs aapt to make R and target/resources.ap_, and tells Robolectric where they are.
// Usage: java -cp <class path with ASM> AarPrep.java <project dir> <target dir> <framework-res.apk>

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites AARs for Maven and aapt in a fixed order of steps: it unpacks each AAR, then runs aapt
 * once over all collected res folders, then writes Robolectric's config. The config names
 * resources.ap_, so it can only be written after aapt has succeeded.
 */
public class AarPrep {

    /** Old support-library names that a pre-AndroidX library (the sliding panel) refers to. */
    static final String[][] MOVES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};

    /**
     * Each name is rewritten by the first MOVES prefix it starts with, and names that match none
     * are returned unchanged. For example, "android/support/v4/view/ViewCompat" becomes
     * "androidx/core/view/ViewCompat". The RecyclerView entry has no trailing slash, so nested
     * names match it too: "android/support/v7/widget/RecyclerView$Adapter" becomes
     * "androidx/recyclerview/widget/RecyclerView$Adapter".
     */
    static final Remapper TO_ANDROIDX = new Remapper() {
        @Override
        public String map(String name) {
            for (String[] move : MOVES) {
                if (name.startsWith(move[0])) return move[1] + name.substring(move[0].length());
            }
            return name;
        }
    };

    /**
     * PACKAGE takes the first package attribute found in the manifest text. API_LEVEL finds a "-v"
     * plus digits qualifier in a res folder name, so "values-v31" yields 31.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final Pattern API_LEVEL = Pattern.compile("-v(\\d+)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path libRes = target.resolve("aar-res");
        Path rDir = target.resolve("generated-sources/r");
        // aar-res is cleared first because copyRes uses Files.copy without a replace option, which
        // would fail on files left by an earlier run. Clearing it also stops res from AARs that
        // are no longer present from reaching aapt.
        deleteTree(libRes);
        Files.createDirectories(rDir);
        // The app's own manifest, assets and res go first. Each library's res folder is appended
        // as a further -S after its AAR has been unpacked.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base + "/src/main/AndroidManifest.xml", "-I", args[2],
                "-A", base + "/src/main/assets", "-S", base + "/src/main/res"));
        List<String> packages = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles();
        // Sorting by file name keeps the -S order and the --extra-packages order the same on every
        // run.
        Arrays.sort(aars);
        for (File aar : aars) {
            String name = aar.getName().replaceFirst("\\.aar$", "");
            Path classes = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
            Path res = libRes.resolve(name);
            String pkg = null;
            boolean hasSymbols = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String entryName = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (entryName.equals("classes.jar")) {
                        // Every AAR whose name does not start with "androidx." has its classes
                        // remapped to AndroidX names; AndroidX AARs are copied as they are.
                        unjar(zip.getInputStream(entry), classes, !name.startsWith("androidx."));
                    } else if (entryName.equals("AndroidManifest.xml")) {
                        Matcher m = PACKAGE.matcher(read(zip.getInputStream(entry)));
                        if (m.find()) pkg = m.group(1);
                    } else if (entryName.equals("R.txt")) {
                        // A non-blank R.txt means the library has resource symbols. Only such a
                        // library's package is passed to aapt, which then also generates an R
                        // class in that package.
                        hasSymbols = read(zip.getInputStream(entry)).trim().length() > 0;
                    } else if (entryName.startsWith("res/")) {
                        copyRes(entryName.substring(4), zip, entry, res);
                    }
                }
            }
            // The folder exists only if copyRes wrote at least one file into it. An AAR with no
            // res, or only API 30 and above res, therefore adds no -S.
            if (Files.isDirectory(res)) {
                aapt.add("-S");
                aapt.add(res.toString());
            }
            // A package shared by several AARs is listed once.
            if (hasSymbols && pkg != null && !packages.contains(pkg)) packages.add(pkg);
        }
        // The packages are joined with ':' as aapt expects, for example "a.b:c.d".
        aapt.addAll(Arrays.asList("--extra-packages", String.join(":", packages),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's output in the build log, and a non-zero exit stops the build
        // before the config is written.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric reads com/android/tools/test_config.properties from the test class path to
        // find the manifest, the resource APK and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.allera.tahfeem_ul_quran\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Copies one res/ file, leaving out what aapt v1 can't read (API 30 and above) and fixing its syntax. */
    static void copyRes(String path, ZipFile zip, ZipEntry entry, Path res) throws IOException {
        // path is the part after "res/", for example "values-v31/values-v31.xml". Its folder
        // "values-v31" gives level 31, which is 30 or more, so the file is skipped.
        String folder = path.substring(0, path.indexOf('/'));
        Matcher level = API_LEVEL.matcher(folder);
        if (level.find() && Integer.parseInt(level.group(1)) >= 30) return;
        Path out = res.resolve(path);
        Files.createDirectories(out.getParent());
        // Files that are not XML, such as images, are copied byte for byte.
        if (!path.endsWith(".xml")) {
            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, out);
            }
            return;
        }
        String text = read(zip.getInputStream(entry));
        if (folder.startsWith("values")) {
            // For example, "<id name="x"/>" becomes "<item type="id" name="x"/>", and "<dimen
            // name="w">50%</dimen>" becomes "<item type="dimen" name="w">50%</item>". Format
            // attributes are also stripped from redeclared android: attrs.
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1")
                    .replaceAll("<attr format=\"[^\"]+\" (name=\"android:)", "<attr $1")
                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
        } else {
            // Turning "@id/" into "@+id/" makes aapt create any id that no values file declares.
            text = text.replace("\"@id/", "\"@+id/");
        }
        Files.write(out, text.getBytes(StandardCharsets.UTF_8));
    }

    static void unjar(InputStream jar, Path classes, boolean toAndroidx) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes each file's
                // parents. META-INF is skipped so no jar manifest or signature files reach the
                // class folders.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                byte[] bytes = in.readAllBytes();
                if (toAndroidx && entry.getName().endsWith(".class")) {
                    // Flag 0 makes ClassWriter compute neither frames nor maxima. Renaming types
                    // does not change the stack or locals, so the existing ones stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, TO_ANDROIDX), 0);
                    bytes = writer.toByteArray();
                }
                Path out = classes.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    static String read(InputStream in) throws IOException {
        // The stream is listed in the try, so read closes the caller's stream as well. The bytes
        // are decoded as UTF-8.
        try (in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order places each child path before its parent, so files are deleted before
            // their folders. Files.delete fails on a folder that is not empty.
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
