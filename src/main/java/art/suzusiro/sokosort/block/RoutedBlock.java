/*
 * The shared base of the mod's routed blocks, each of which has a block entity. Placing or
 * removing one drops the cached routing graph around its position. onRemove clears the cache
 * before super runs, and super removes the block entity when the block is replaced.
 */
package art.suzusiro.sokosort.block;

import art.suzusiro.sokosort.routing.RoutingGraphCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 経路グラフを構成するブロック（仕分けチェスト・パイプ・フィルター）。
 * 設置・破壊時に周囲の経路グラフのキャッシュを破棄する。
 */
public abstract class RoutedBlock extends Block implements EntityBlock {
    protected RoutedBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        RoutingGraphCache.get(level).invalidateAround(pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        RoutingGraphCache.get(level).invalidateAround(pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
