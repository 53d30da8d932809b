import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** R.java per unpacked AAR package with the symbols of its R.txt and the ids from the app's R.txt (non-final);
 *  symbols missing from the final table keep their placeholder. Run: java GenR.java APP_R_TXT AARS_DIR OUT_DIR */
public class GenR {
    public static void main(String[] a) throws IOException {
        Map<String, String> values = new HashMap<>(); // "type name" -> value text
        for (String l : Files.readAllLines(Path.of(a[0]))) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        int missing = 0;
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>(); // pkg -> type -> name -> decl
        try (Stream<Path> dirs = Files.list(Path.of(a[1]))) {
            for (Path d : dirs.sorted().collect(Collectors.toList())) {
                Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
                if (!Files.exists(rtxt) || !Files.exists(man)) continue;
                Matcher m = pkg.matcher(Files.readString(man));
                if (!m.find()) continue;
                TreeMap<String, TreeMap<String, String>> types = byPkg.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String l : Files.readAllLines(rtxt)) {
                    String[] p = l.split(" ", 4);
                    if (p.length < 4) continue;
                    String v = values.get(p[1] + " " + p[2]);
                    if (v == null) { missing++; v = p[3]; } // symbol the library was built with but the final table lacks: keep its placeholder
                    types.computeIfAbsent(p[1], k -> new TreeMap<>())
                         .put(p[2], "    public static " + p[0] + " " + p[2] + " = " + v.trim() + ";\n");
                }
            }
        }
        for (var e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values())
                    sb.append(decl);
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = Path.of(a[2], e.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
        System.out.println("GenR: wrote R.java for " + byPkg.size() + " library packages; " + missing
                + " symbols absent from the app's table kept as placeholders");
    }
}
