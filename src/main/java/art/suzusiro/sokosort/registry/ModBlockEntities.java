/*
 * Declares the deferred register for block entity types under "sokosort", with one entry each for
 * the sorting chest, the pipe and the filter. Each entry binds a block entity constructor to
 * exactly one block from ModBlocks. BLOCK_ENTITIES must be registered on the mod event bus for
 * these types to exist.
 */
package art.suzusiro.sokosort.registry;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.blockentity.PipeBlockEntity;
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "sokosort");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SortingChestBlockEntity>> SORTING_CHEST_BE =
            BLOCK_ENTITIES.register("sorting_chest", () ->
                    BlockEntityType.Builder.of(SortingChestBlockEntity::new, ModBlocks.SORTING_CHEST.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE_BE =
            BLOCK_ENTITIES.register("pipe", () ->
                    BlockEntityType.Builder.of(PipeBlockEntity::new, ModBlocks.PIPE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FilterBlockEntity>> FILTER_BE =
            BLOCK_ENTITIES.register("filter", () ->
                    BlockEntityType.Builder.of(FilterBlockEntity::new, ModBlocks.FILTER.get()).build(null));
}
