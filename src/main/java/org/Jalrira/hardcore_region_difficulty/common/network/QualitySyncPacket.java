/*
 * Sends a list of quality definitions as a count followed by one fixed-order record per
 * definition. encode walks the list in order and writes each record, and the buffer constructor
 * reads the same sequence back to rebuild definitions on the receiving side. Only the category,
 * names, colour, tier and the eight stat values travel; the rebuilt definitions fill the other
 * constructor arguments themselves.
 */
package org.Jalrira.hardcore_region_difficulty.common.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextColor;

import org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityDefinition;

public class QualitySyncPacket {

    private final List<QualityDefinition> definitions;

    public QualitySyncPacket(List<QualityDefinition> definitions) {
        // The caller's list is kept as this same reference, so encode sends whatever it holds at
        // the time encode runs.
        this.definitions = definitions;
    }

    public QualitySyncPacket(FriendlyByteBuf buf) {
        // The count read here is the one encode writes first, and it also presizes the result
        // list.
        int size = buf.m_130242_();
        List<QualityDefinition> list = new ArrayList<>(size);
        QualityCategory[] categories = QualityCategory.values();

        for (int i = 0; i < size; i++) {
            int categoryOrdinal = buf.m_130242_();
            String name = buf.m_130277_();
            // A boolean flag comes before the custom name, so a null name costs one byte and reads
            // back as null rather than as an empty string.
            String customName = buf.readBoolean() ? buf.m_130277_() : null;
            int color = buf.readInt();
            int tier = buf.readInt();
            double damagePercent = buf.readDouble();
            double speedPercent = buf.readDouble();
            double durabilityPercent = buf.readDouble();
            double miningPercent = buf.readDouble();
            double reach = buf.readDouble();
            double armorBonus = buf.readDouble();
            double moveSpeedPercent = buf.readDouble();
            double holdMiningPercent = buf.readDouble();

            // A record whose ordinal falls outside this side's category values is dropped, but all
            // of its fields have already been read above, so the buffer stays aligned for the next
            // record.
            if (categoryOrdinal >= 0 && categoryOrdinal < categories.length) {
                QualityCategory category = categories[categoryOrdinal];
                // The two zero arguments are fixed values, and the weight group is rebuilt from
                // the tier with WeightGroup.fromTier because encode never writes them.
                list.add(new QualityDefinition(category, name, customName, TextColor.m_131266_(color),
                        tier, 0, QualityDefinition.WeightGroup.fromTier(tier), 0,
                        damagePercent, speedPercent, durabilityPercent,
                        miningPercent, reach, armorBonus, moveSpeedPercent, holdMiningPercent));
            }
        }

        this.definitions = list;
    }

    public void encode(FriendlyByteBuf buf) {
        // The count comes first so the reader knows how many records follow; the decoder reads it
        // with the matching method.
        buf.m_130130_(definitions.size());

        // Each record's field order must match the reads in the buffer constructor one for one,
        // including the eight doubles in this exact sequence.
        for (QualityDefinition def : definitions) {
            buf.m_130130_(def.getCategory().ordinal());
            buf.m_130070_(def.name());

            String customName = def.getCustomName();
            buf.writeBoolean(customName != null);
            if (customName != null) {
                buf.m_130070_(customName);
            }

            // The colour is sent as a plain int, and the reader rebuilds the text colour from it.
            buf.writeInt(def.getTextColor().m_131265_());
            buf.writeInt(def.getTier());
            buf.writeDouble(def.getDamagePercent());
            buf.writeDouble(def.getSpeedPercent());
            buf.writeDouble(def.getDurabilityPercent());
            buf.writeDouble(def.getMiningPercent());
            buf.writeDouble(def.getReach());
            buf.writeDouble(def.getArmorBonus());
            buf.writeDouble(def.getMoveSpeedPercent());
            buf.writeDouble(def.getHoldMiningPercent());
        }
    }

    public List<QualityDefinition> getDefinitions() {
        return definitions;
    }
}
