/*
 * Carries the text for a region title (region name, difficulty title, structure name, difficulty
 * level) plus an optional icon and colour. It is built on the sending side, written by encode and
 * rebuilt by the buffer constructor, which reads fields in the same order.
 */
package org.Jalrira.hardcore_region_difficulty.common.network;

import net.minecraft.network.FriendlyByteBuf;

public class TitleDisplayPacket {

    private final String regionName;
    private final String difficultyTitle;
    private final String structureName;
    private final int difficultyLevel;
    private final String icon;
    private final int titleColor;

    /**
     * Shorter form with no icon: the icon becomes an empty string and titleColor becomes -1.
     */
    public TitleDisplayPacket(String regionName, String difficultyTitle, String structureName, int difficultyLevel) {
        this(regionName, difficultyTitle, structureName, difficultyLevel, "", -1);
    }

    public TitleDisplayPacket(String regionName, String difficultyTitle, String structureName,
            int difficultyLevel, String icon, int titleColor) {
        // Each string argument that is null becomes an empty string, so encode never writes a
        // null.
        this.icon = icon != null ? icon : "";
        this.titleColor = titleColor;
        this.difficultyLevel = difficultyLevel;
        this.regionName = regionName != null ? regionName : "";
        this.difficultyTitle = difficultyTitle != null ? difficultyTitle : "";
        this.structureName = structureName != null ? structureName : "";
    }

    /**
     * The read order must mirror encode. difficultyLevel and titleColor are written with different
     * int methods, so each read has to use the method paired with its write.
     */
    public TitleDisplayPacket(FriendlyByteBuf buffer) {
        this.regionName = buffer.m_130277_();
        this.difficultyTitle = buffer.m_130277_();
        this.structureName = buffer.m_130277_();
        this.difficultyLevel = buffer.m_130242_();
        this.icon = buffer.m_130277_();
        this.titleColor = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(regionName);
        buffer.m_130070_(difficultyTitle);
        buffer.m_130070_(structureName);
        buffer.m_130130_(difficultyLevel);
        buffer.m_130070_(icon);
        buffer.writeInt(titleColor);
    }

    public String getRegionName() { return regionName; }
    public String getDifficultyTitle() { return difficultyTitle; }
    public String getStructureName() { return structureName; }
    public int getDifficultyLevel() { return difficultyLevel; }
    public String getIcon() { return icon; }
    public int getTitleColor() { return titleColor; }
}
