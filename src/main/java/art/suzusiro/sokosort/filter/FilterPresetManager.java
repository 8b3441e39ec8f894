/*
 * Loads filter presets from two sources and saves presets that users make. Built-in presets come
 * from each .json resource that the resource manager finds under presets. User presets come from a
 * plain folder, which is created on first use and seeded with a sample template that the loader
 * itself skips. Each file is parsed by Gson into a JsonObject and turned into a FilterPreset by
 * FilterPreset.fromJson; saving reverses this with toJson. IOExceptions are caught inside each
 * method, so callers get an empty or partial list instead of an exception.
 */
package art.suzusiro.sokosort.filter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class FilterPresetManager {
    /**
     * One shared Gson instance serves every read and write.
     */
    private static final Gson GSON = new Gson();
    
    public static List<FilterPreset> loadBuiltInPresets(ResourceManager manager) {
        List<FilterPreset> list = new ArrayList<>();
        try {
            // The predicate keeps only paths ending in .json, so other files in the same presets
            // folders are ignored.
            var resourceMap = manager.listResources("presets", path -> path.getPath().endsWith(".json"));
            for (var entry : resourceMap.entrySet()) {
                Resource res = entry.getValue();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.open(), StandardCharsets.UTF_8))) {
                    // A file with invalid JSON is skipped. An IOException from opening or reading
                    // a resource leaves the loop through the outer catch, so later resources are
                    // not read and only the presets gathered so far are returned.
                    try {
                        JsonObject obj = GSON.fromJson(reader, JsonObject.class);
                        if (obj != null) list.add(FilterPreset.fromJson(obj)); // 空ファイルは null
                    } catch (JsonParseException e) {}
                }
            }
        } catch (IOException e) {}
        return list;
    }
    
    public static List<FilterPreset> loadUserPresets(Path dir) {
        List<FilterPreset> list = new ArrayList<>();
        try {
            Files.createDirectories(dir);
            Path template = dir.resolve("template.json");
            // The template is written only when it is absent, so a user's edits to it survive
            // restarts.
            if (Files.notExists(template)) {
                try (BufferedWriter writer = Files.newBufferedWriter(template, StandardCharsets.UTF_8)) {
                    writer.write("{\n");
                    writer.write("  \"_comment\": \"このファイルをコピーして名前を変更してください\",\n");
                    writer.write("  \"id\": \"example\",\n");
                    writer.write("  \"version\": 1,\n");
                    writer.write("  \"author\": \"player\",\n");
                    writer.write("  \"created_at\": \"2024-01-01\",\n");
                    writer.write("  \"display_name\": \"サンプル\",\n");
                    writer.write("  \"tooltip\": \"ここに説明を書きます\",\n");
                    writer.write("  \"filters\": {\n");
                    writer.write("    \"prio\": 1,\n");
                    writer.write("    \"enabled\": true,\n");
                    writer.write("    \"items_inc\": [],\n");
                    writer.write("    \"items_exc\": [],\n");
                    writer.write("    \"tags_inc\": [],\n");
                    writer.write("    \"tags_exc\": []\n");
                    writer.write("  }\n");
                    writer.write("}\n");
                }
            }
            // Files.list is not recursive, so only files directly inside dir are considered.
            // Sorting by path gives a stable, name-ordered list.
            try (var stream = Files.list(dir)) {
                stream.filter(p -> p.toString().endsWith(".json"))
                .filter(p -> !p.getFileName().toString().equals("template.json"))
                .sorted()
                .forEach(p -> {
                    // Unlike in the built-in loader, errors are caught per file here, so one
                    // unreadable or malformed file is skipped while the rest still load.
                    try (BufferedReader reader = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                        try {
                            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
                            if (obj != null) list.add(FilterPreset.fromJson(obj)); // 空ファイルは null
                        } catch (JsonParseException e) {}
                    } catch (IOException e) {}
                });
            }
        } catch (IOException e) {}
        return list;
    }
    
    public static void saveUserPreset(FilterPreset preset, Path dir) {
        try {
            Files.createDirectories(dir);
            // The file name comes from the display name, with each character that is not a letter,
            // digit, underscore or hyphen turned into an underscore: "Ores & Gems" becomes
            // Ores___Gems.json. newBufferedWriter truncates an existing file, so a later save
            // whose name maps to the same string replaces the earlier file.
            String fileName = preset.displayName.replaceAll("[^\\p{L}\\p{N}_-]", "_") + ".json";
            Path file = dir.resolve(fileName);
            try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(preset.toJson(), writer);
            }
        } catch (IOException e) {}
    }
}
