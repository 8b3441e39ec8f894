package art.suzusiro.sokosort.registry;

import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;

@EventBusSubscriber(modid = "sokosort")
public class ModCapabilities {
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.SORTING_CHEST_BE.get(),
                (be, side) -> {
                    IItemHandler handler = ((SortingChestBlockEntity) be).getHandler(side);
                    return handler;
                }
        );
    }
}
