// Stand-in for Minecraft's Language: translations merged from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            Language language = new Language();
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                    URI uri = url.toURI();
                    try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                         Stream<Path> namespaces = Files.list(Path.of(uri))) {
                        // Only en_us on the class path is read, unlike the game, which follows the
                        // chosen language and resource packs; a key in two namespaces keeps the
                        // last one read.
                        List<Path> files = namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).sorted().toList();
                        for (Path file : files) {
                            JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                    .forEach(e -> language.table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language files", e);
            }
            instance = language;
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
