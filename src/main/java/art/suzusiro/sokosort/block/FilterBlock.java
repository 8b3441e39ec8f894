/*
 * A filter is a routed block that points at one neighbour, its delivery target. Placement turns
 * the clicked face round into FACING. A right-click on the server opens a FilterMenu bound to this
 * block's FilterBlockEntity. Any neighbour update drops the cached routing graph around the
 * filter, while RoutedBlock handles placing and breaking the filter itself.
 */
package art.suzusiro.sokosort.block;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.routing.RoutingGraphCache;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * フィルターのブロック。設置面のブロック（FACING 方向）を搬送先とする。
 */
public class FilterBlock extends RoutedBlock {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public FilterBlock(Properties properties) {
        super(properties);
        // NORTH is only the registered default; real placements set FACING in
        // getStateForPlacement.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** クリックしたブロックの方を向く */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: clicking a chest's west face gives clicked face WEST, so FACING is EAST,
        // pointing back into the chest.
        return defaultBlockState().setValue(FACING, context.getClickedFace().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FilterBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server, and only when the block entity really is a
        // FilterBlockEntity. The client still returns success, so the arm swings.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FilterBlockEntity filter) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new FilterMenu(id, inventory, filter), getName()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** 搬送先の設置・撤去を経路グラフに反映する */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Runs for any neighbour update, including the target container being placed or broken
        // next to the filter, so cached routes near it are rebuilt.
        RoutingGraphCache.get(level).invalidateAround(pos);
    }
}
