/*
 * Registers two plain items with default properties, plus three block items for the blocks
 * declared in ModBlocks, all under "sokosort". Each block item reuses its block's id, and because
 * its supplier calls ModBlocks get, the block register must fire before this item register.
 */
package art.suzusiro.sokosort.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("sokosort");

    public static final DeferredItem<Item> LOGIC_CORE =
            ITEMS.register("logic_core", () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> SORTING_CORE =
            ITEMS.register("sorting_core", () -> new Item(new Item.Properties()));

    /**
     * The BlockItem wraps the registered block instance, so using the item places that block.
     */
    public static final DeferredItem<BlockItem> SORTING_CHEST_ITEM =
            ITEMS.register("sorting_chest", () ->
                    new BlockItem(ModBlocks.SORTING_CHEST.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> PIPE_ITEM =
            ITEMS.register("pipe", () ->
                    new BlockItem(ModBlocks.PIPE.get(), new Item.Properties()));

    public static final DeferredItem<BlockItem> FILTER_ITEM =
            ITEMS.register("filter", () ->
                    new BlockItem(ModBlocks.FILTER.get(), new Item.Properties()));
}
