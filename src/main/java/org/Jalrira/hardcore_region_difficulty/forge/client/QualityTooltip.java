/*
 * Adds quality lines to item tooltips on the client. onTooltip finds the quality on the stack,
 * inserts a quality name line just below the first tooltip line, then adds one line per effect
 * that applies to this kind of item. addEffect and addFlat return the next insertion index, so the
 * lines stay in order. A value that rounds to zero adds nothing and does not advance the index.
 */
package org.Jalrira.hardcore_region_difficulty.forge.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityType;

/**
 * Строки с бонусами качества в подсказке предмета. Сами числа берутся из
 * качества, записанного на стаке — цифры показываем только для тех характеристик,
 * которые у предмета реально есть и качество реально меняет (не-нулевое).
 */
@Mod.EventBusSubscriber(modid = "hardcore_region_difficulty", value = Dist.CLIENT)
public final class QualityTooltip {

    private QualityTooltip() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // When qualities are disabled in the config, every tooltip is left untouched.
        if (!QualityConfig.isEnabled()) return;
        ItemStack stack = event.getItemStack();
        QualityType quality = ItemQuality.find(stack);
        if (quality == null) return; // обычный предмет — подсказка без изменений

        // Index 1 puts the name line directly under the tooltip's first line; effect lines follow
        // from index 2.
        event.getToolTip().add(1, Component.m_237115_("hardcore_region_difficulty.quality.prefix")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(quality.getDisplayName()));

        int line = 2;
        if (ItemQuality.isRanged(stack)) {
            // Crossbows get the load_speed label and other ranged items draw_speed, both reading
            // getSpeedPercent.
            String speedKey = stack.m_41720_() instanceof CrossbowItem ? "load_speed" : "draw_speed";
            line = addEffect(event, line, speedKey, quality.getSpeedPercent());
            line = addEffect(event, line, "arrow_damage", quality.getDamagePercent());
        } else {
            if (ItemQuality.isTool(stack)) {
                line = addEffect(event, line, "mining_speed", quality.getMiningPercent());
            }
            if (ItemQuality.isWeapon(stack)) {
                line = addEffect(event, line, "damage", quality.getDamagePercent());
                line = addEffect(event, line, "attack_speed", quality.getSpeedPercent());
            }
        }
        // Reach applies to weapons and tools alike; a stack that is both still gets one reach
        // line.
        if (ItemQuality.isWeapon(stack) || ItemQuality.isTool(stack)) {
            line = addFlat(event, line, "reach", quality.getReach());
        }
        if (ItemQuality.isArmor(stack)) {
            line = addEffect(event, line, "armor", quality.getDamagePercent());
            // Armor and toughness both show getDamagePercent, so they always print the same value.
            line = addEffect(event, line, "toughness", quality.getDamagePercent());
            line = addFlat(event, line, "armor_bonus", quality.getArmorBonus());
        }
        if (ItemQuality.isShield(stack)) {
            line = addFlat(event, line, "armor_bonus", quality.getArmorBonus());
            line = addEffect(event, line, "move_speed", quality.getMoveSpeedPercent());
            line = addEffect(event, line, "hold_mining", quality.getHoldMiningPercent());
        }
        // Durability comes last for any stack where m_41763_ is true, whatever its category. The
        // returned index is unused because nothing follows.
        if (stack.m_41763_()) {
            addEffect(event, line, "durability", quality.getDurabilityPercent());
        }
    }

    private static int addEffect(ItemTooltipEvent event, int line, String key, double fraction) {
        // The fraction becomes whole percent, so 0.125 shows "+13%". 0.004 rounds to 0 and is
        // skipped.
        long percent = Math.round(fraction * 100);
        if (percent == 0) return line;
        event.getToolTip().add(line, Component.m_237110_("hardcore_region_difficulty.quality.effect." + key,
                        (percent > 0 ? "+" : "") + percent + "%")
                .m_130940_(percent > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
        return line + 1;
    }

    /** Фиксированный бонус (reach/броня) — без процентов, одна цифра после запятой. */
    private static int addFlat(ItemTooltipEvent event, int line, String key, double value) {
        // Rounded to tenths: 0.25 gives 3 and shows "+0.3", while -0.04 rounds to 0 and is
        // skipped. Negative values get their own minus sign and red colour.
        long tenths = Math.round(value * 10);
        if (tenths == 0) return line;
        event.getToolTip().add(line, Component.m_237110_("hardcore_region_difficulty.quality.effect." + key,
                        (tenths > 0 ? "+" : "") + (tenths / 10.0))
                .m_130940_(tenths > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
        return line + 1;
    }
}
