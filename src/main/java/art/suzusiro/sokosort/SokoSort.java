/*
 * Sets up the mod from its constructor. It attaches the deferred registers for blocks, items,
 * block entities and menus to the mod event bus, registers a common and a client config, and
 * listens on the game event bus for command registration. The registers have to be attached here,
 * before the mod bus fires its registry events.
 */
package art.suzusiro.sokosort;

import art.suzusiro.sokosort.command.WarehouseSortCommands;
import art.suzusiro.sokosort.registry.ClientConfig;
import art.suzusiro.sokosort.registry.ModBlockEntities;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.registry.ModItems;
import art.suzusiro.sokosort.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * SokoSort の起動クラス。レジストリ・設定・コマンドを登録する。
 */
@Mod("sokosort")
public class SokoSort {
    public SokoSort(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);

        // The mod's own ModConfig is written out in full because NeoForge's ModConfig is imported
        // under the same simple name.
        modContainer.registerConfig(ModConfig.Type.COMMON, art.suzusiro.sokosort.registry.ModConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        NeoForge.EVENT_BUS.addListener(WarehouseSortCommands::onRegister);
    }
}
