// Stand-in for Forge's ForgeConfigSpec (Forge is not available here): typed values with defaults, kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;
    private Path file; // set once loaded

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() { return file != null; }

    // Host side: reads the file (if any) into the values; a missing or invalid entry takes its
    // default and the corrected file is written back.
    public synchronized void load(Path path) {
        Map<List<String>, Object> read;
        try {
            read = Files.exists(path) ? TomlFile.read(Files.readString(path)) : Map.of();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config " + path, e);
        }
        boolean corrected = !Files.exists(path);
        for (ConfigValue<?> value : values) {
            corrected |= !value.accept(read.get(value.path));
        }
        file = path;
        if (corrected) save();
    }

    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Cannot save config before it is loaded");
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, TomlFile.write(values, sectionComments));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, List<String>> sectionComments = new LinkedHashMap<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (!comment.isEmpty()) sectionComments.put(List.copyOf(currentPath), comment);
            comment = List.of();
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop the root section");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, takeComment()));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            List<? extends T> def = List.copyOf(defaultValue);
            Function<Object, List<? extends T>> convert = raw -> {
                if (!(raw instanceof List<?> list)) return null;
                List<T> kept = new ArrayList<>();
                for (Object element : list) {
                    if (elementValidator.test(element)) {
                        @SuppressWarnings("unchecked") T t = (T) element;
                        kept.add(t);
                    }
                }
                return List.copyOf(kept);
            };
            return add(new ConfigValue<>(path(name), def, takeComment(), convert));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, sectionComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            for (ConfigValue<?> v : values) {
                if (v.path.equals(path)) throw new IllegalArgumentException("Config value " + String.join(".", path) + " defined twice");
            }
            return List.copyOf(path);
        }

        private List<String> takeComment() {
            List<String> c = comment;
            comment = List.of();
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final List<String> comment;
        private final Function<Object, T> convert; // a value read from the file, or null when it is not valid
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comment, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.convert = convert;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before config is loaded");
            }
            return value;
        }

        public void set(T newValue) {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before config is loaded");
            }
            value = Objects.requireNonNull(newValue);
        }

        // Takes a value read from the file; false when it was missing or invalid and the default was used.
        boolean accept(Object raw) {
            T converted = raw == null ? null : convert.apply(raw);
            value = converted != null ? converted : defaultValue;
            return converted != null && converted.equals(raw);
        }

        T current() { return value != null ? value : defaultValue; }

        List<String> describeRange() { return List.of(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max ? Integer.valueOf(n.intValue()) : null);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accept(Object raw) {
            boolean ok = super.accept(raw);
            return ok || raw instanceof Number n && current().equals(n.intValue()) && n.longValue() == n.intValue();
        }

        @Override
        List<String> describeRange() { return List.of("Range: " + min + " ~ " + max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, List<String> comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? Double.valueOf(n.doubleValue()) : null);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accept(Object raw) {
            boolean ok = super.accept(raw);
            return ok || raw instanceof Number n && current().equals(n.doubleValue());
        }

        @Override
        List<String> describeRange() { return List.of("Range: " + min + " ~ " + max); }
    }
}
