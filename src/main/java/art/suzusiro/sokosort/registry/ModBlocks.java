/*
 * Registers the mod's three blocks, the sorting chest, the pipe and the filter, in a deferred
 * block register under "sokosort". All three share the same hardness, no occlusion and a push
 * reaction that stops pistons, and they differ only in block class and map color. Entries are
 * suppliers, so each block object is created when the register fires, not when this class loads.
 */
package art.suzusiro.sokosort.registry;

import art.suzusiro.sokosort.block.FilterBlock;
import art.suzusiro.sokosort.block.PipeBlock;
import art.suzusiro.sokosort.block.SortingChestBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("sokosort");

    /**
     * strength(1.0f) sets both hardness and explosion resistance to 1.0; noOcclusion stops the
     * block from culling neighbouring faces as a full cube would; PushReaction.BLOCK makes pistons
     * unable to push or pull it.
     */
    public static final DeferredBlock<SortingChestBlock> SORTING_CHEST =
            BLOCKS.register("sorting_chest", () -> new SortingChestBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WOOD)
                            .strength(1.0f)
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
            ));

    public static final DeferredBlock<PipeBlock> PIPE =
            BLOCKS.register("pipe", () -> new PipeBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(1.0f)
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
            ));

    public static final DeferredBlock<FilterBlock> FILTER =
            BLOCKS.register("filter", () -> new FilterBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_LIGHT_GREEN)
                            .strength(1.0f)
                            .noOcclusion()
                            .pushReaction(PushReaction.BLOCK)
            ));
}
