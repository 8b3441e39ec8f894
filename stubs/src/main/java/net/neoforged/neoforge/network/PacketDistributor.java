// Stand-in for NeoForge's PacketDistributor: sends payloads between the integrated client and the server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer player = Minecraft.getInstance().player;
        // This stub delivers in-process at once, not over a connection as NeoForge does, and sends
        // nothing without an integrated server.
        if (player == null || player.server == null) return;
        NetworkRegistry.deliver(payload, player.server, player, true);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, player.server, player, true);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.client == null) return;
        NetworkRegistry.deliver(payload, player.client, player, false);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(more, player.client, player, false);
    }
}
