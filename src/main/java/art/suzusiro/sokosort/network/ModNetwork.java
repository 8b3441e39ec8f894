/*
 * Registers the mod's two custom payloads under the "sokosort" namespace when NeoForge fires its
 * payload registration event. Filter updates go from client to server and filter syncs from server
 * to client.
 */
package art.suzusiro.sokosort.network;

import art.suzusiro.sokosort.network.packet.FilterSyncS2C;
import art.suzusiro.sokosort.network.packet.FilterUpdateC2S;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "sokosort")
public final class ModNetwork {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("sokosort");
        // Each registration pairs the payload's type id with its codec and its handler.
        registrar.playToServer(FilterUpdateC2S.TYPE, FilterUpdateC2S.CODEC, FilterUpdateC2S::handle);
        registrar.playToClient(FilterSyncS2C.TYPE, FilterSyncS2C.CODEC, FilterSyncS2C::handle);
    }
}
