// Stand-in for Minecraft's Bootstrap (the game is not available here): only what the mod calls.
package net.minecraft.server;

// Loads the vanilla content classes so their static initializers fill the built-in registries.
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    /**
     * This only loads these classes; Minecraft's bootStrap also freezes the built-in registries.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : new String[] {
                "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.item.enchantment.Enchantments",
                "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.ai.attributes.Attributes"}) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Missing content class " + name, e);
            }
        }
    }
}
