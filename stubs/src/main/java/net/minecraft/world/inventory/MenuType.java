// Stand-in for Minecraft's MenuType (the game is not available here): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    private final MenuSupplier<T> supplier;

    public MenuType(MenuSupplier<T> supplier) {
        this.supplier = supplier;
    }

    /** Host: opens a menu of this type for the inventory's player. */
    public T create(int containerId, Inventory inventory) {
        return supplier.create(containerId, inventory);
    }
}
