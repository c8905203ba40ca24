// Stand-in for Minecraft's MenuType (the game is not available here): only what the mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }

    /**
     * Drops the supplier, which Minecraft keeps.
     */
    public MenuType(MenuSupplier<T> supplier) {
    }
}
