// Stand-in for Cloth Config's FieldBuilder (the mod cannot load Cloth here): what every field builder keeps.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;
import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, A extends AbstractConfigListEntry<T>, SELF extends FieldBuilder<T, A, SELF>> {
    protected final Component fieldName;
    protected final T value;
    protected Supplier<T> defaultValue;
    protected Consumer<T> saveConsumer;
    protected Function<T, Optional<Component>> errorSupplier;
    protected Component[] tooltip;
    /**
     * Nothing in these stubs sets this, unlike Cloth, whose builders can mark a field as needing a
     * restart; entries built through entry() therefore always get false.
     */
    protected boolean requireRestart;

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected SELF self() { return (SELF) this; }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = () -> defaultValue;
        return self();
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public SELF setErrorSupplier(Function<T, Optional<Component>> errorSupplier) {
        this.errorSupplier = errorSupplier;
        return self();
    }

    public SELF setTooltip(Component... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    /** The builder's own error check first (limits, cells), then the one the mod set. */
    protected Function<T, Optional<Component>> errors(Function<T, Optional<Component>> own) {
        Function<T, Optional<Component>> user = errorSupplier;
        return v -> {
            Optional<Component> e = own == null ? Optional.empty() : own.apply(v);
            return e.isPresent() || user == null ? e : user.apply(v);
        };
    }

    protected TooltipListEntry<T> entry(Function<T, Optional<Component>> ownErrors, Function<T, String> text) {
        return new TooltipListEntry<>(fieldName, value, defaultValue, saveConsumer, errors(ownErrors), tooltip, text,
                requireRestart);
    }

    /** Min/max check as Cloth words it. */
    protected static <N extends Comparable<N>> Function<N, Optional<Component>> limits(N min, N max) {
        return v -> {
            if (v == null) return Optional.of(Component.translatableWithFallback("text.cloth-config.error.not_valid_number", "Not a valid number!"));
            if (min != null && v.compareTo(min) < 0)
                return Optional.of(Component.translatableWithFallback("text.cloth-config.error.too_small", "Too small! (Minimum: %s)", min));
            if (max != null && v.compareTo(max) > 0)
                return Optional.of(Component.translatableWithFallback("text.cloth-config.error.too_large", "Too large! (Maximum: %s)", max));
            return Optional.empty();
        };
    }

    public abstract A build();
}
