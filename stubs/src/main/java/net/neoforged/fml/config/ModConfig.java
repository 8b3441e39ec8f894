// Stand-in for FML's ModConfig: one registered config of a mod and, once loaded, its file.
package net.neoforged.fml.config;

import java.util.Locale;
import net.neoforged.fml.ModContainer;

public final class ModConfig {
    final Type type;
    final IConfigSpec spec;
    final ModContainer container;
    IConfigSpec.ILoadedConfig loadedConfig;

    ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    // Null until the config has been loaded.
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    public enum Type {
        /**
         * No SERVER type, unlike FML.
         */
        COMMON, CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
