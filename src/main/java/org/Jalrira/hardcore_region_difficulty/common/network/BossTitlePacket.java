/*
 * Carries a boss's name, level, icon and title colour as an immutable message. The four-argument
 * constructor builds it for sending, encode writes the fields to a buffer, and the buffer
 * constructor reads them back in the same order.
 */
package org.Jalrira.hardcore_region_difficulty.common.network;

import net.minecraft.network.FriendlyByteBuf;

import org.Jalrira.hardcore_region_difficulty.common.entity.BossLevel;

public class BossTitlePacket {

    private final String entityName;
    private final BossLevel bossLevel;
    private final String icon;
    private final int titleColor;

    public BossTitlePacket(String entityName, BossLevel bossLevel, String icon, int titleColor) {
        // A null icon or name becomes an empty string, so encode always has a string to write;
        // bossLevel is stored as given.
        this.icon = icon != null ? icon : "";
        this.titleColor = titleColor;
        this.entityName = entityName != null ? entityName : "";
        this.bossLevel = bossLevel;
    }

    /**
     * Reads must follow the exact order encode writes, because each read consumes the next bytes;
     * swapping two lines shifts every later field.
     */
    public BossTitlePacket(FriendlyByteBuf buffer) {
        this.entityName = buffer.m_130277_();
        this.bossLevel = buffer.m_130066_(BossLevel.class);
        this.icon = buffer.m_130277_();
        this.titleColor = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(entityName);
        buffer.m_130068_(bossLevel);
        buffer.m_130070_(icon);
        buffer.writeInt(titleColor);
    }

    public String getEntityName() { return entityName; }
    public BossLevel getBossLevel() { return bossLevel; }
    public String getIcon() { return icon; }
    public int getTitleColor() { return titleColor; }
}
