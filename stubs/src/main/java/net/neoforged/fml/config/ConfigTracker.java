// Stand-in for FML's ConfigTracker: keeps the registered configs and loads them from / saves them to TOML files.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configs.put(type, new CopyOnWriteArrayList<>());
        }
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        return registerConfig(type, spec, container, container.getModId() + "-" + type.extension() + ".toml");
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container, String fileName) {
        ModConfig config = new ModConfig(type, spec, container, fileName);
        configs.get(type).add(config);
        return config;
    }

    /** Loads (or reloads) every registered config of the given type from {@code configDir}. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs.get(type)) {
            Path file = configDir.resolve(config.getFileName());
            LoadedConfig loaded = new LoadedConfig(file, config.getSpec());
            config.getSpec().readValues(read(file));
            loaded.save(); // writes defaults for a new file, or the corrected values
            config.setLoadedConfig(loaded);
            config.getSpec().bindLoadedConfig(loaded);
            config.container().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    private static CommentedConfig read(Path file) {
        if (!Files.exists(file)) {
            return TomlFormat.newConfig();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        } catch (IOException | ParsingException e) {
            // Unreadable file: keep a copy and start again from the defaults.
            System.err.println("[ConfigTracker] Could not read " + file + ", using defaults: " + e);
            try {
                Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
                // the backup is best effort
            }
            return TomlFormat.newConfig();
        }
    }

    private static final class LoadedConfig implements IConfigSpec.ILoadedConfig {
        private final Path file;
        private final IConfigSpec spec;

        LoadedConfig(Path file, IConfigSpec spec) {
            this.file = file;
            this.spec = spec;
        }

        @Override
        public synchronized void save() {
            CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
            spec.writeValues(out);
            try {
                Path parent = file.toAbsolutePath().getParent();
                if (parent != null) {
                    Files.createDirectories(parent);
                }
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    new TomlWriter().write(out, writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save config " + file, e);
            }
        }
    }
}
