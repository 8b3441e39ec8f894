/*
 * A pipe stores six boolean state flags, one for each side, that say whether the neighbour on that
 * side is a pipe, a filter or a sorting chest. Placement reads all six neighbours. After that,
 * updateShape refreshes only the side whose neighbour changed. The flags depend only on which
 * block the neighbour is, not on its state, so a filter facing away still counts as connected.
 */
package art.suzusiro.sokosort.block;

import art.suzusiro.sokosort.blockentity.PipeBlockEntity;
import art.suzusiro.sokosort.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * パイプのブロック。パイプ・フィルター・仕分けチェストの方向へ接続する。
 */
public class PipeBlock extends RoutedBlock {
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    public PipeBlock(Properties properties) {
        super(properties);
        // All sides start unconnected; getStateForPlacement computes the real flags.
        registerDefaultState(defaultBlockState()
                .setValue(NORTH, false).setValue(SOUTH, false)
                .setValue(EAST, false).setValue(WEST, false)
                .setValue(UP, false).setValue(DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    /**
     * Maps each of the six directions to its flag; the switch covers every Direction constant, so
     * it needs no default branch.
     */
    private static BooleanProperty propertyOf(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> UP;
            case DOWN -> DOWN;
        };
    }

    /** パイプ・フィルター・仕分けチェストにのみ接続する */
    private static boolean connectsTo(BlockState state) {
        // Vanilla containers such as chests never connect directly; a filter placed between them
        // is required.
        return state.is(ModBlocks.PIPE.get()) || state.is(ModBlocks.FILTER.get()) || state.is(ModBlocks.SORTING_CHEST.get());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        // Example: a pipe placed at (1,1,0), with a sorting chest at (0,1,0) and a pipe at
        // (2,1,0), gets west and east true and the other four false.
        for (Direction direction : Direction.values()) {
            BlockState neighbor = context.getLevel().getBlockState(context.getClickedPos().relative(direction));
            state = state.setValue(propertyOf(direction), connectsTo(neighbor));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Called for the single side whose neighbour changed, so the other five flags keep their
        // values; the result comes from the neighbour state alone.
        return state.setValue(propertyOf(direction), connectsTo(neighborState));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }
}
