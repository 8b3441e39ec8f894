// Stand-in for FML's IConfigSpec: a config layout that takes its values from a loaded config file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    // Reads the values from the file's data, writing back defaults for missing or invalid ones.
    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
