// Stand-in for Minecraft's CompoundTag (the game is not available here): only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps string keys to tags in insertion order; a typed getter gives 0, an empty string, or a new
 * empty compound or list when the key is missing or holds another type, and copy copies nested
 * tags too.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128379_(String key, boolean v) { tags.put(key, NumericTag.ofByte((byte) (v ? 1 : 0))); }
    public void putShort(String key, short v) { tags.put(key, NumericTag.ofShort(v)); }
    public void m_128405_(String key, int v) { tags.put(key, NumericTag.ofInt(v)); }
    public void m_128356_(String key, long v) { tags.put(key, NumericTag.ofLong(v)); }
    public void m_128350_(String key, float v) { tags.put(key, NumericTag.ofFloat(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Whether the key holds a tag of the given type; 99 matches any numeric type. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key if it holds elements of the given type (or is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o == this || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
