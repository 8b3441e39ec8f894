/*
 * Exposes the sorting chest block entity's item handler through the block capability system so
 * neighbouring blocks can reach its inventory. The lambda passes the queried side on to
 * getHandler, so each face may return its own handler.
 */
package art.suzusiro.sokosort.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "sokosort")
public class ModCapabilities {
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.SORTING_CHEST_BE.get(),
                (be, side) -> be.getHandler(side)
        );
    }
}
