// Stand-in for Forge's config spec: typed values with defaults, loaded from simple TOML.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Resets all values to defaults, then reads the file if present; invalid values become defaults. */
    public void load(Path file) {
        values.forEach(v -> v.set(null));
        // A missing file leaves every value at its default and is not created; Forge writes a file
        // of defaults when the config has none.
        if (!Files.exists(file)) {
            return;
        }
        Map<String, Object> read = new HashMap<>();
        String section = "";
        try {
            for (String raw : Files.readAllLines(file)) {
                String line = stripComment(raw).trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) {
                    String key = line.substring(0, eq).trim();
                    read.put(section.isEmpty() ? key : section + "." + key, parse(line.substring(eq + 1).trim()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        values.forEach(v -> v.set(read.get(v.getPath())));
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    /**
     * Only quoted strings, true or false, and whole ints are read; anything else, such as a float
     * or a list, parses to null and so takes the default, where Forge reads full TOML.
     */
    private static Object parse(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        if (s.equals("true") || s.equals("false")) {
            return Boolean.valueOf(s);
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            sections.add(name);
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            sections.remove(sections.size() - 1);
            return this;
        }

        /**
         * Comments are dropped here; Forge keeps them and writes them into the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            if (!sections.isEmpty()) {
                throw new IllegalStateException("Unclosed config section: " + String.join(".", sections));
            }
            return new ForgeConfigSpec(values);
        }

        private String fullPath(String path) {
            return sections.isEmpty() ? path : String.join(".", sections) + "." + path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        private ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        /**
         * Returns the default before any load; Forge's get throws until the config is loaded.
         */
        public T get() {
            return value;
        }

        public String getPath() {
            return path;
        }

        @SuppressWarnings("unchecked")
        private void set(Object raw) {
            value = raw != null && valid.test(raw) ? (T) raw : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean);
        }
    }
}
