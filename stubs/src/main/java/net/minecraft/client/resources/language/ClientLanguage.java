// Stand-in for Minecraft's client language (the game is not available here): reads every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ClientLanguage {
    private static final String FILE = "lang/en_us.json";
    private static volatile ClientLanguage instance;
    private final Map<String, String> storage;

    private ClientLanguage(Map<String, String> storage) { this.storage = storage; }

    public static ClientLanguage getInstance() {
        if (instance == null) {
            synchronized (ClientLanguage.class) {
                if (instance == null) instance = new ClientLanguage(loadAll());
            }
        }
        return instance;
    }

    public String getOrNull(String key) { return key == null ? null : storage.get(key); }

    /**
     * The game loads language files through its resource manager for the selected language, on top
     * of en_us, and reloads them with resource packs; this reads only en_us files found on the
     * classpath, once, and on any read error it keeps whatever entries it had already read.
     */
    private static Map<String, String> loadAll() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = ClientLanguage.class.getClassLoader();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Paths.get(url.toURI()))) {
                        for (Path ns : dirs) {
                            Path f = ns.resolve(FILE);
                            if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { read(in, map); }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry entry = e.nextElement();
                            String n = entry.getName();
                            if (n.startsWith("assets/") && n.endsWith("/" + FILE) && n.split("/").length == 4)
                                try (InputStream in = jar.getInputStream(entry)) { read(in, map); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(ClientLanguage.class).warn("Could not read the language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!root.isJsonObject()) return;
        JsonObject o = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
    }
}
