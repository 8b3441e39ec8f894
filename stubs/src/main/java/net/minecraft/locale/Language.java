// Stand-in for Minecraft's Language: translation lookup, by default read from assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Language {
    private static final Logger LOGGER = LogManager.getLogger();
    // Formats such as %.2f or %1$d are reduced to %s / %1$s, as the game does.
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                loadRoot(roots.nextElement(), map);
            }
        } catch (IOException e) {
            LOGGER.error("Could not list language assets", e);
        }
        Map<String, String> table = Collections.unmodifiableMap(map);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return table.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }
        };
    }

    private static void loadRoot(URL url, Map<String, String> map) {
        try {
            if ("file".equals(url.getProtocol())) {
                loadAssets(Path.of(url.toURI()), map);
            } else if ("jar".equals(url.getProtocol())) {
                String spec = url.toURI().getRawSchemeSpecificPart();
                int sep = spec.indexOf("!/");
                Path jar = Path.of(new URI(spec.substring(0, sep)));
                try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                    loadAssets(fs.getPath(spec.substring(sep + 1)), map);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not read language files from {}", url, e);
        }
    }

    private static void loadAssets(Path assets, Map<String, String> map) throws IOException {
        List<Path> namespaces = new ArrayList<>();
        try (Stream<Path> list = Files.list(assets)) {
            list.filter(Files::isDirectory).forEach(namespaces::add);
        }
        namespaces.sort(null);
        for (Path namespace : namespaces) {
            Path file = namespace.resolve("lang").resolve("en_us.json");
            if (Files.isRegularFile(file)) {
                loadFile(file, map);
            }
        }
    }

    private static void loadFile(Path file, Map<String, String> map) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                String value = entry.getValue().getAsString();
                map.put(entry.getKey(), UNSUPPORTED_FORMAT.matcher(value).replaceAll("%$1s"));
            }
        } catch (Exception e) {
            LOGGER.error("Could not read language file {}", file, e);
        }
    }
}
