// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Only add, get and size are backed, so set and remove throw from AbstractList, unlike the game's
 * list.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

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

    // The first element fixes the element type.
    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
        list.add(index, tag);
    }

    public String getString(int index) {
        if (index < 0 || index >= size()) {
            return "";
        }
        Tag tag = get(index);
        return tag instanceof StringTag ? tag.getAsString() : tag.toString();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public String getAsString() {
        return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
