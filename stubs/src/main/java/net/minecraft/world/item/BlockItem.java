// Stand-in for Minecraft's BlockItem: an item that places its block where the player clicks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only air can be placed into here, where Minecraft also places into replaceable blocks
        // such as tall grass or water.
        if (!level.getBlockState(pos).isAir()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        block.setPlacedBy(level, pos, level.getBlockState(pos), context.getPlayer(), stack);
        stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
