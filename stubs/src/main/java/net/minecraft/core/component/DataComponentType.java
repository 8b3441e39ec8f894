// Stand-in for Minecraft's DataComponentType: the key of one kind of data on an ItemStack.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final String name;
    final Function<T, Tag> encoder;
    final Function<Tag, T> decoder;

    DataComponentType(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        this.name = name;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /** Host: the value as NBT, for saving a stack. */
    public Tag encode(T value) { return encoder.apply(value); }

    /** Host: a value read back from NBT. */
    public T decode(Tag tag) { return decoder.apply(tag); }

    @Override
    public String toString() { return name; }
}
