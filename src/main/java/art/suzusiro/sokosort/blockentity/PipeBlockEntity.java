/*
 * A block entity for pipes with no fields, saved data or ticking; it exists because PipeBlock, as
 * a RoutedBlock, is an EntityBlock.
 */
package art.suzusiro.sokosort.blockentity;

import art.suzusiro.sokosort.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * パイプのブロックエンティティ。状態は持たない。
 */
public class PipeBlockEntity extends BlockEntity {
    public PipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PIPE_BE.get(), pos, state);
    }
}
