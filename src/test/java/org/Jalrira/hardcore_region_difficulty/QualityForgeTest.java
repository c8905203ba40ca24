/*
 * Plays the quality forge as a player would: placing and right-clicking the block opens its menu,
 * and a stack carried on the cursor and clicked into a slot stands in for dragging an item. The
 * tests cover the preview, the level cost, writing the quality when the result is taken, material
 * consumption, the screen that opens, the global off switch and the rules for accepted materials.
 * Every test shares one host player and level, so each test closes the menu and empties the
 * inventory, and each config value it changes is reset in a finally block.
 */
package org.Jalrira.hardcore_region_difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.Jalrira.hardcore_region_difficulty.common.quality.ForgeMaterials;
import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.forge.client.QualityForgeScreen;
import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeMenu;
import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeRegistry;
import org.junit.jupiter.api.Test;

class QualityForgeTest {

    /**
     * Slot indices of the forge menu as the tests use them: the item to improve, the material, and
     * the result.
     */
    private static final int ITEM = 0, MATERIAL = 1, RESULT = 2;

    /** The player places a forge next to them and right-clicks it, as the game would. */
    private static QualityForgeMenu useForge(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.serverLevel();
        assertTrue(level.placeBlock(pos, QualityForgeRegistry.QUALITY_FORGE.get().m_49966_(), p));
        level.m_8055_(pos).use(level, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), pos));
        return assertInstanceOf(QualityForgeMenu.class, p.containerMenu);
    }

    private static void put(QualityForgeMenu menu, ServerPlayer p, int slot, ItemStack stack) {
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    @Test
    void usingThePlacedForgeOpensItsMenuAndTakingTheResultWritesAQuality() {
        var host = TestHost.get();
        ServerPlayer p = host.player;
        BlockPos pos = new BlockPos(2, 64, 0);
        QualityForgeMenu menu = useForge(p, pos);
        assertTrue(menu.m_6875_(p), "the menu is bound to the placed forge");

        p.f_36078_ = 5;
        put(menu, p, ITEM, new ItemStack(Items.DIAMOND_SWORD));
        put(menu, p, MATERIAL, new ItemStack(Items.DIAMOND, 2));
        // The result slot fills as soon as item and material are in, but the stack there is only a
        // preview.
        ItemStack preview = menu.m_38853_(RESULT).m_7993_();
        assertTrue(preview.m_150930_(Items.DIAMOND_SWORD), "sword + diamond shows a result");
        assertFalse(ItemQuality.has(preview), "the preview carries no quality yet");

        // The screen registered for the menu type shows the forge, its texture and the XP cost.
        var screen = MenuScreens.create(QualityForgeRegistry.QUALITY_FORGE_MENU.get(), menu, p.m_150109_(),
                QualityForgeRegistry.QUALITY_FORGE.get().getName());
        assertInstanceOf(QualityForgeScreen.class, screen);
        // Lays the screen out for a 320x240 window, then renders it once into a recording
        // GuiGraphics whose texts and textures the asserts read.
        screen.init(Minecraft.m_91087_(), 320, 240);
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, 0, 0, 0f);
        assertTrue(g.getTexts().containsAll(List.of("Quality Forge", "Cost: 3")), g.getTexts().toString());
        assertTrue(g.getDrawn().stream().anyMatch(d -> new ResourceLocation("hardcore_region_difficulty",
                "textures/gui/quality_forge.png").equals(d.texture())));

        // Clicking the result picks it onto the cursor. That single click both writes the quality
        // and charges the cost.
        menu.clicked(RESULT, 0, ClickType.PICKUP, p);
        ItemStack taken = menu.getCarried();
        assertTrue(taken.m_150930_(Items.DIAMOND_SWORD));
        assertTrue(ItemQuality.has(taken), "taking writes the quality");
        assertEquals(2, p.f_36078_, "three levels are charged");
        assertTrue(menu.m_38853_(ITEM).m_7993_().m_41619_());
        // Two diamonds went in and one remains, so a single forge consumes one unit of material.
        assertEquals(1, menu.m_38853_(MATERIAL).m_7993_().m_41613_(), "one diamond is used");
        // The sound is logged at the forge's own position, 2 64 0.
        assertTrue(p.serverLevel().soundLog().contains("minecraft:block.smithing_table.use (blocks) at 2 64 0"),
                p.serverLevel().soundLog().toString());

        // Closing hands the leftover material and the carried sword back through the block's level access.
        p.closeContainer();
        // The leftover diamond and the carried sword both reach the inventory when the menu
        // closes.
        assertEquals(1, p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.DIAMOND)).mapToInt(ItemStack::m_41613_).sum());
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.DIAMOND_SWORD) && ItemQuality.has(s)));
        // Empties the inventory so the next test starts from the same player state.
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
    }

    @Test
    void takingNeedsEnoughLevelsUnlessCreativeAndShiftClickAlsoWritesTheQuality() {
        var host = TestHost.get();
        ServerPlayer p = host.player;
        QualityForgeMenu menu = useForge(p, new BlockPos(0, 64, 2));
        put(menu, p, ITEM, new ItemStack(Items.IRON_PICKAXE));
        put(menu, p, MATERIAL, new ItemStack(Items.IRON_INGOT, 3));

        // Two levels, one short of the cost. Neither a normal click nor a shift-click on the
        // result may take it.
        p.f_36078_ = 2;
        menu.clicked(RESULT, 0, ClickType.PICKUP, p);
        assertTrue(menu.getCarried().m_41619_(), "two levels are not enough");
        menu.clicked(RESULT, 0, ClickType.QUICK_MOVE, p);
        assertFalse(menu.m_38853_(ITEM).m_7993_().m_41619_(), "nor by shift-click");

        // Creative is switched on for one shift-click only, then off again so the flag does not
        // carry into later steps.
        p.m_150110_().f_35937_ = true;
        menu.clicked(RESULT, 0, ClickType.QUICK_MOVE, p);
        p.m_150110_().f_35937_ = false;
        assertEquals(2, p.f_36078_, "creative forges for free");
        // Three ingots became two: creative still consumes material, but not levels.
        assertEquals(2, menu.m_38853_(MATERIAL).m_7993_().m_41613_());
        // Shift-click sends the pickaxe to the inventory instead of the cursor. The test fails
        // here if it did not arrive.
        ItemStack moved = p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.IRON_PICKAXE)).findFirst().orElseThrow();
        assertTrue(ItemQuality.has(moved), "shift-click writes the quality");

        // An item that cannot have a quality does not fit the item slot.
        put(menu, p, ITEM, new ItemStack(Items.DIAMOND));
        // The refused diamond stays on the cursor, and closing the menu on the next line hands it
        // back before the inventory is cleared.
        assertTrue(menu.m_38853_(ITEM).m_7993_().m_41619_());
        p.closeContainer();
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
    }

    @Test
    void switchedOffQualitiesLockTheForge() {
        ServerPlayer p = TestHost.get().player;
        QualityForgeMenu menu = useForge(p, new BlockPos(0, 64, -2));
        // The switch is turned off after the menu is open, so it is read when the result would be
        // computed, not when the forge is used.
        QualityConfig.ENABLE_QUALITY.set(false);
        try {
            put(menu, p, ITEM, new ItemStack(Items.DIAMOND_SWORD));
            put(menu, p, MATERIAL, new ItemStack(Items.DIAMOND, 2));
            assertTrue(menu.m_38853_(RESULT).m_7993_().m_41619_(), "no result while the quality system is off");
        } finally {
            QualityConfig.ENABLE_QUALITY.set(true);
            p.closeContainer();
            p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        }
    }

    @Test
    void materialRules() {
        var host = TestHost.get();
        ServerLevel level = host.player.serverLevel();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // With no override and no recipe, an iron sword accepts iron ingots but not diamonds.
        assertTrue(ForgeMaterials.accepts(sword, new ItemStack(Items.IRON_INGOT), level), "repair material");
        assertFalse(ForgeMaterials.accepts(sword, new ItemStack(Items.DIAMOND), level));

        // Ingredients of the item's own recipe count, except handles (sticks) and the item itself.
        level.m_7465_().add(new ShapelessRecipe(new ResourceLocation("test", "iron_sword"), new ItemStack(Items.IRON_SWORD),
                List.of(Ingredient.of(Items.f_42616_), Ingredient.of(Items.f_42398_), Ingredient.of(Items.IRON_SWORD))));
        // Of the added recipe's three ingredients, only Items.f_42616_ is accepted. Items.f_42398_
        // and the sword itself are refused.
        assertTrue(ForgeMaterials.accepts(sword, new ItemStack(Items.f_42616_), level));
        assertFalse(ForgeMaterials.accepts(sword, new ItemStack(Items.f_42398_), level));
        assertFalse(ForgeMaterials.accepts(sword, new ItemStack(Items.IRON_SWORD), level));

        // The spaces around the entry show that "item = material" overrides are trimmed before
        // use.
        QualityConfig.MATERIAL_OVERRIDES.set(List.of(" minecraft:iron_sword = minecraft:diamond "));
        try {
            assertTrue(ForgeMaterials.accepts(sword, new ItemStack(Items.DIAMOND), level), "override");
            // The override names the iron sword only, so a diamond sword still refuses iron
            // ingots.
            assertFalse(ForgeMaterials.accepts(new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.IRON_INGOT), level));
        } finally {
            QualityConfig.MATERIAL_OVERRIDES.set(List.of());
        }
    }
}
