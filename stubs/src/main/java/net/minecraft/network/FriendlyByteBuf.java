// Stand-in for Minecraft's FriendlyByteBuf: bytes written in order and read back in the same order.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @Nullable
    private ByteBuffer in;

    /** Host: the bytes written so far. */
    public byte[] toByteArray() { return out.toByteArray(); }

    /** Host: starts reading the given bytes. */
    public FriendlyByteBuf readFrom(byte[] bytes) {
        this.in = ByteBuffer.wrap(bytes);
        return this;
    }

    public FriendlyByteBuf writeLong(long value) {
        out.writeBytes(ByteBuffer.allocate(Long.BYTES).putLong(value).array());
        return this;
    }

    public long readLong() { return in.getLong(); }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() { return in.get() != 0; }

    /**
     * Writes a four-byte length and checks no maximum, where Minecraft writes a VarInt length and
     * rejects strings over 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeBytes(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        out.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    /**
     * Writes a presence flag and then the tag's text form, where Minecraft writes the tag as
     * binary NBT.
     */
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        writeBoolean(tag != null);
        return tag == null ? this : writeUtf(tag.toString());
    }

    @Nullable
    public CompoundTag readNbt() {
        if (!readBoolean()) return null;
        try {
            return TagParser.parseTag(readUtf());
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Malformed NBT in packet", e);
        }
    }
}
