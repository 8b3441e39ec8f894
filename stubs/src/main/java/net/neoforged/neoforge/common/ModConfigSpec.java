// Stand-in for NeoForge's ModConfigSpec: typed config values defined by a builder, read from and saved to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void acceptConfig(ILoadedConfig loaded) {
        // NeoForge also saves the file after correcting values; this stub only writes the fixes
        // and comments into the loaded config in memory.
        config = loaded.config();
        values.forEach(ConfigValue::load);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> parse; // gives null for a missing or invalid file value
        String comment;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> parse) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parse = parse;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
            if (spec.config != null) {
                spec.config.set(path, value instanceof Enum<?> e ? e.name() : value);
            }
        }

        private void load() {
            T read = parse.apply(spec.config.get(path));
            set(read != null ? read : defaultValue);
            if (!comment.isEmpty()) {
                spec.config.setComment(path, comment);
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            // An out-of-range integer falls back to the default here, where NeoForge instead
            // clamps it to the nearer of min and max.
            super(path, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) {
            super(path, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(c -> c.name().equalsIgnoreCase(String.valueOf(raw))).findFirst().orElse(null));
        }
    }
}
