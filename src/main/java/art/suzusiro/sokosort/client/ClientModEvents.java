/*
 * Hooks the mod's client-only setup into the NeoForge event bus. It binds the two menus to their
 * screens, gives the sorting chest block entity a renderer, attaches custom item renderers to
 * three items, and puts three blocks in the cutout render layer. The handlers are static and
 * independent of one another. The only state is the renderer held inside each item extension,
 * built lazily on first use. The pipe and filter items share one generic renderer class that draws
 * a flat texture in inventory slots and the block model everywhere else.
 */
package art.suzusiro.sokosort.client;

import art.suzusiro.sokosort.block.PipeBlock;
import art.suzusiro.sokosort.client.render.BlockStateItemRenderer;
import art.suzusiro.sokosort.client.render.SortingChestItemRenderer;
import art.suzusiro.sokosort.client.render.SortingChestRenderer;
import art.suzusiro.sokosort.client.screen.FilterScreen;
import art.suzusiro.sokosort.client.screen.SortingChestScreen;
import art.suzusiro.sokosort.registry.ModBlockEntities;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.registry.ModItems;
import art.suzusiro.sokosort.registry.ModMenus;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Registering only for the client distribution keeps these screen and render classes from being
 * touched on a dedicated server.
 */
@EventBusSubscriber(modid = "sokosort", value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // Each menu type is mapped to the screen constructor the client calls when that menu is
        // opened.
        event.register(ModMenus.SORTING_CHEST_MENU.get(),
                (menu, playerInventory, title) -> new SortingChestScreen(menu, playerInventory, title));
        event.register(ModMenus.FILTER_MENU.get(),
                (menu, playerInventory, title) -> new FilterScreen(menu, playerInventory, title));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference is the provider, called with the renderer context when block
        // entity renderers are built.
        event.registerBlockEntityRenderer(
                ModBlockEntities.SORTING_CHEST_BE.get(),
                SortingChestRenderer::new
        );
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Left null until the first getCustomRenderer call, so the renderer is constructed
            // when rendering first needs it rather than at registration; later calls return the
            // same instance.
            private SortingChestItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new SortingChestItemRenderer();
                }
                return renderer;
            }
        }, ModItems.SORTING_CHEST_ITEM.get());

        event.registerItem(new IClientItemExtensions() {
            private BlockStateItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    // BlockStateItemRenderer's constructor reads the Minecraft instance, which is
                    // why construction waits for this first call. The state is passed as a
                    // supplier, so the pipe block is resolved on each render, with EAST and WEST
                    // set true rather than left at the default state.
                    renderer = new BlockStateItemRenderer(
                            ResourceLocation.fromNamespaceAndPath("sokosort", "textures/item/pipe.png"),
                            () -> ModBlocks.PIPE.get().defaultBlockState()
                                    .setValue(PipeBlock.EAST, true)
                                    .setValue(PipeBlock.WEST, true)
                    );
                }
                return renderer;
            }
        }, ModItems.PIPE_ITEM.get());

        event.registerItem(new IClientItemExtensions() {
            private BlockStateItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    // Unlike the pipe, the filter item uses the block's default state unchanged.
                    renderer = new BlockStateItemRenderer(
                            ResourceLocation.fromNamespaceAndPath("sokosort", "textures/item/filter.png"),
                            () -> ModBlocks.FILTER.get().defaultBlockState()
                    );
                }
                return renderer;
            }
        }, ModItems.FILTER_ITEM.get());
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the layer assignments on the main thread, because the setup event
        // itself may run in parallel with other mods.
        event.enqueueWork(() -> {
            // With cutout, transparent texels in these blocks' models are dropped instead of drawn
            // as solid.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SORTING_CHEST.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PIPE.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.FILTER.get(), RenderType.cutout());
        });
    }
}
