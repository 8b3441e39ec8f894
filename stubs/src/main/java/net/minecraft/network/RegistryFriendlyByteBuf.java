// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer that payloads are written to; here a plain FriendlyByteBuf.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
