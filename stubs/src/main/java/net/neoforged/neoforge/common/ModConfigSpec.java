// Stand-in for NeoForge's ModConfigSpec: typed config values defined by a builder, read from and saved to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile ILoadedConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public boolean readValues(UnmodifiableConfig data) {
        boolean allValid = true;
        for (ConfigValue<?> value : values) {
            allValid &= value.readFrom(data);
        }
        return allValid;
    }

    @Override
    public void writeValues(CommentedConfig out) {
        for (ConfigValue<?> value : values) {
            value.writeTo(out);
        }
    }

    @Override
    public void bindLoadedConfig(ILoadedConfig loadedConfig) {
        this.loadedConfig = loadedConfig;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private List<String> pendingComment = List.of();

        public Builder() {
        }

        /** Comment lines for the next defined value. */
        public Builder comment(String... lines) {
            pendingComment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(split(path), defaultValue, takeComment(List.of())));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Bad range for " + path + ": " + defaultValue + " not in " + min + " ~ " + max);
            }
            return add(new IntValue(split(path), defaultValue, min, max,
                    takeComment(List.of("Range: " + min + " ~ " + max))));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(split(path), defaultValue, takeComment(List.of("Allowed Values: " + allowed))));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (!paths.add(value.getPath())) {
                throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.getPath()));
            }
            values.add(value);
            return value;
        }

        private String takeComment(List<String> extraLines) {
            List<String> lines = new ArrayList<>(pendingComment);
            lines.addAll(extraLines);
            pendingComment = List.of();
            return String.join("\n", lines);
        }

        private static List<String> split(String path) {
            List<String> parts = List.of(path.split("\\."));
            if (parts.isEmpty() || parts.stream().anyMatch(String::isEmpty)) {
                throw new IllegalArgumentException("Bad config path: " + path);
            }
            return parts;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> fromFile; // null when the file value is invalid
        private final Function<T, Object> toFile;
        private volatile T value;
        private ModConfigSpec spec;

        private ConfigValue(List<String> path, T defaultValue, String comment,
                            Function<Object, T> fromFile, Function<T, Object> toFile) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue);
            this.comment = comment;
            this.fromFile = fromFile;
            this.toFile = toFile;
            this.value = defaultValue;
        }

        /** The current value; the default until a file has been loaded. */
        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = Objects.requireNonNull(value);
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** Saves the loaded config this value belongs to, if any. */
        public void save() {
            ILoadedConfig loaded = spec == null ? null : spec.loadedConfig;
            if (loaded != null) {
                loaded.save();
            }
        }

        private boolean readFrom(UnmodifiableConfig data) {
            T read;
            try {
                Object raw = data.get(path);
                read = raw == null ? null : fromFile.apply(raw);
            } catch (RuntimeException e) { // e.g. a parent key that is not a table
                read = null;
            }
            value = read != null ? read : defaultValue;
            return read != null;
        }

        private void writeTo(CommentedConfig out) {
            out.set(path, toFile.apply(value));
            if (!comment.isEmpty()) {
                out.setComment(path, comment);
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment, raw -> toInt(raw, min, max), v -> v);
        }

        public int getAsInt() {
            return get();
        }

        private static Integer toInt(Object raw, int min, int max) {
            if (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte) {
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            }
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        private BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null, v -> v);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> toEnum(raw, defaultValue.getDeclaringClass()), Enum::name);
        }

        private static <T extends Enum<T>> T toEnum(Object raw, Class<T> type) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String s) {
                for (T constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s.trim())) {
                        return constant;
                    }
                }
            }
            return null;
        }
    }
}
