// Stand-in for brigadier's CommandContext (the game is not available here): only what the mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Boxes only int, double and boolean, unlike brigadier, which boxes every primitive type,
        // so asking for long.class throws only here.
        Class<?> boxed = type.isPrimitive() ? (type == int.class ? Integer.class : type == double.class ? Double.class
                : type == boolean.class ? Boolean.class : type) : type;
        if (!boxed.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + type);
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }

}
