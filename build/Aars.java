// Build helper: unpacks each AAR in <dir> into <dir>/<name>/. UltraViewPager is built on the old support
// library, so it is first rewritten to AndroidX by Jetifier (whose processor must be on the class path).
// Usage (Java source launcher): java -cp <jetifier-processor's class path> Aars.java <dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Aars {
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        for (File aar : dir.listFiles((d, n) -> n.endsWith(".aar"))) {
            String name = aar.getName().substring(0, aar.getName().length() - 4);
            if (name.equals("ultraviewpager")) {
                File jetified = new File(dir, name + ".jetified");
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                        .transform2(Set.of(new FileMapping(aar, jetified)), false, false);
                aar = jetified;
            }
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    File out = new File(dir, name + "/" + e.getName());
                    if (e.isDirectory()) continue;
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
