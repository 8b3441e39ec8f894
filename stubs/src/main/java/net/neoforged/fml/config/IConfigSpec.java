// Stand-in for FML's IConfigSpec: a config layout that can be filled from, and written to, a TOML document.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /**
     * Sets every value of the spec from parsed file data; missing or invalid entries take their default.
     * Returns true if every entry was present and valid.
     */
    boolean readValues(UnmodifiableConfig data);

    /** Writes the current values, with their comments, into {@code out}. */
    void writeValues(CommentedConfig out);

    /** Binds the spec to the file it was loaded from, so that its values can be saved. */
    void bindLoadedConfig(ILoadedConfig loadedConfig);

    interface ILoadedConfig {
        void save();
    }
}
