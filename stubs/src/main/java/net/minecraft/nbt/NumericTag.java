// Stand-in for Minecraft's NumericTag and its ByteTag, ShortTag, IntTag, LongTag, FloatTag and DoubleTag:
// an immutable number of the type its id names (booleans are bytes).
package net.minecraft.nbt;

record NumericTag(int id, Number value) implements Tag {
    @Override
    public byte getId() {
        return (byte) id;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    // Floats and doubles round down, as the game's getAsInt does.
    int getAsInt() {
        return id >= TAG_FLOAT ? (int) Math.floor(value.doubleValue()) : value.intValue();
    }

    @Override
    public String getAsString() {
        return value + switch (id) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
