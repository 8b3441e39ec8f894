// Stand-in for FML's ConfigTracker: keeps the registered configs and loads them from TOML files.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        configs.add(config);
        return config;
    }

    // Loads every config of the type from <configDir>/<modid>-<type>.toml and writes it back with the current values.
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            if (config.type != type) {
                continue;
            }
            Path file = configDir.resolve(config.container.getModId() + "-" + type.extension() + ".toml");
            // No file watcher is attached, so edits are read only on the next loadConfigs call.
            // FML reloads a changed file and posts a Reloading event.
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().preserveInsertionOrder().build();
            try {
                Files.createDirectories(configDir);
                data.load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ParsingException e) {
                data.clear(); // an unreadable file starts again from the defaults
            }
            LoadedConfig loaded = new LoadedConfig(data);
            config.spec.acceptConfig(loaded);
            loaded.save();
            config.loadedConfig = loaded;
            config.container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    private record LoadedConfig(CommentedFileConfig config) implements IConfigSpec.ILoadedConfig {
        @Override
        public void save() {
            config.save();
        }
    }
}
