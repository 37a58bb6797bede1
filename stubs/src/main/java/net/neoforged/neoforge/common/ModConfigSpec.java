/* Stand-in for NeoForge's ModConfigSpec: options defined by path with defaults and checks, read from a TOML file. */
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Config config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return config != null;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Reads the file as it is and never writes it back; NeoForge corrects missing or invalid
     * entries to their defaults when loading and saves the file, while here get falls back to the
     * default on each read.
     */
    public void load(Path file) {
        try (FileConfig fileConfig = FileConfig.of(file)) {
            fileConfig.load();
            config = Config.copy(fileConfig);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";
        private String translation;
        private boolean worldRestart;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder worldRestart() {
            worldRestart = true;
            return this;
        }

        /**
         * A pending comment or translation is dropped here, so neither reaches the section;
         * NeoForge attaches a comment or translation given before push to the pushed section.
         */
        public Builder push(String name) {
            path.add(name);
            comment = "";
            translation = null;
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(name, defaultValue, validator));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }

        private <V extends ConfigValue<?>> V add(V added) {
            ConfigValue<?> value = added;
            List<String> full = new ArrayList<>(path);
            full.add(value.name);
            value.path = List.copyOf(full);
            value.comment = comment;
            value.translation = translation;
            value.worldRestart = worldRestart;
            comment = "";
            translation = null;
            worldRestart = false;
            values.add(value);
            return added;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String name;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private List<String> path;
        private String comment;
        private String translation;
        private boolean worldRestart;

        ConfigValue(String name, T defaultValue, Predicate<Object> validator) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            Object value = spec.config.get(path);
            return value != null && validator.test(value) ? (T) value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translation;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, Predicate<Object> validator) {
            super(name, defaultValue, validator);
        }

        public int getAsInt() {
            return get();
        }
    }
}
