// Stand-in for FML's ModConfig: one registered config of a mod (type, spec, file name and, once loaded, its file).
package net.neoforged.fml.config;

import java.util.Locale;

import net.neoforged.fml.ModContainer;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private volatile IConfigSpec.ILoadedConfig loadedConfig;

    ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    /** Null until the config has been loaded. */
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loadedConfig;
    }

    ModContainer container() {
        return container;
    }

    void setLoadedConfig(IConfigSpec.ILoadedConfig loadedConfig) {
        this.loadedConfig = loadedConfig;
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
