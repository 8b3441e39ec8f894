// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    // Accepts the tag if the list is empty or already holds that type; the first element fixes the type.
    private void checkType(Tag tag) {
        byte id = tag.getId();
        if (id == TAG_END || (type != TAG_END && type != id)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
        }
        type = id;
    }

    @Override
    public Tag set(int index, Tag tag) {
        Objects.checkIndex(index, list.size());
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return removed;
    }

    public String getString(int index) {
        if (index < 0 || index >= list.size()) {
            return "";
        }
        Tag tag = list.get(index);
        return tag instanceof StringTag ? tag.getAsString() : tag.toString();
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    public int getInt(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof IntTag i) {
            return i.getAsInt();
        }
        return 0;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.list.add(tag.copy());
        }
        copy.type = type;
        return copy;
    }

    @Override
    public String getAsString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(list.get(i));
        }
        return out.append(']').toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
