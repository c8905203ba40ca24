// Stand-in for Minecraft's ListTag (the game is not available here): only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {}

    /** Element type id (0 while empty). */
    public byte elementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    /** The string at index i, or "" if out of range or not a string. */
    public String m_128778_(int i) {
        // A non-string element gives "" here. Minecraft gives its SNBT text.
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.value() : "";
    }

    /** The compound at index i, or an empty one if out of range or not a compound. */
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private void check(Tag t) {
        if (t == null) throw new NullPointerException("null tag in ListTag");
        if (!list.isEmpty() && t.getId() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + elementType());
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i));
        return sb.append(']').toString();
    }
}
