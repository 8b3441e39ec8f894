// Stand-in for Minecraft's CompoundTag: an NBT map from names to tags, with typed getters and setters.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Offers only byte, int, boolean, string, compound and list access; the game's CompoundTag also
 * has long, float, double, array and UUID accessors and key removal.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        put(key, new NumericTag(TAG_BYTE, value));
    }

    public void putInt(String key, int value) {
        put(key, new NumericTag(TAG_INT, value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /**
     * Type 99 matches no tag here, while in the game it matches any numeric tag.
     */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public byte getByte(String key) {
        return (byte) getInt(key);
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsInt() : 0;
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    // An empty list has no element type yet and fits any request.
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)
                ? list : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }

    // Keys sorted, quoted unless plain words.
    @Override
    public String getAsString() {
        StringJoiner out = new StringJoiner(",", "{", "}");
        new TreeMap<>(tags).forEach((key, value) ->
                out.add((key.matches("[\\w.+-]+") ? key : StringTag.quoteAndEscape(key)) + ":" + value));
        return out.toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
