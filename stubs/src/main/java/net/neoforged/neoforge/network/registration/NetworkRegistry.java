// Stand-in for NeoForge's NetworkRegistry: delivers a payload by encoding it to bytes with its registered
// codec, decoding it on the other side and calling the handler there.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Entry> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, boolean toServer) {
        PAYLOADS.put(type.id(), new Entry(codec, handler, toServer));
    }

    /** Host: whether a payload type is registered for that direction. */
    public static boolean isRegistered(CustomPacketPayload.Type<?> type, boolean toServer) {
        Entry entry = PAYLOADS.get(type.id());
        return entry != null && entry.toServer == toServer;
    }

    /**
     * Host: sends the payload to {@code receiver}; {@code replyTo} is where the handler's replies go.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, Player receiver, Player replyTo, boolean toServer) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        ((StreamCodec) entry.codec).encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf();
        in.readFrom(out.toByteArray());
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) entry.codec).decode(in);
        ((IPayloadHandler) entry.handler).handle(decoded, new IPayloadContext() {
            @Override
            public Player player() { return receiver; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // NeoForge queues the task for the main thread, while this stub runs it at once on
                // the calling thread and returns an already completed future.
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public void reply(CustomPacketPayload answer) {
                deliver(answer, replyTo, receiver, !toServer);
            }
        });
    }
}
