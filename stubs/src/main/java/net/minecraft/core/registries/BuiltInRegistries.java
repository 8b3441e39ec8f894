// Stand-in for Minecraft's BuiltInRegistries; Bootstrap.bootStrap() fills in the vanilla content.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK);
    public static final Registry<Item> ITEM = new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
}
