/*
 * Defines the sorting chest block on top of RoutedBlock and passes its events to a
 * SortingChestBlockEntity. It creates that entity for each placed block and gives the game the
 * entity's static client or server tick. A right click on the server opens a SortingChestMenu over
 * the entity. On placement a custom item name is copied onto the entity, and when the block is
 * replaced its contents are dropped. All inventory and name state lives in the block entity; the
 * block itself holds none.
 */
package art.suzusiro.sokosort.block;

import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.menu.SortingChestMenu;
import art.suzusiro.sokosort.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 仕分けチェストのブロック。
 * - 右クリックで仕分けチェストの GUI を開く
 * - 設置・破壊時に経路グラフのキャッシュを破棄する
 * - 破壊時に中身をドロップする
 */
public class SortingChestBlock extends RoutedBlock {
    public SortingChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SortingChestBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the sorting chest's own block entity type gets a ticker; for any other type null is
        // returned, so no tick runs for it.
        if (type != ModBlockEntities.SORTING_CHEST_BE.get()) {
            return null;
        }
        // The tick is chosen by side. The unchecked cast below holds because the check above
        // proved that T is the sorting chest's block entity type.
        BlockEntityTicker<SortingChestBlockEntity> ticker = level.isClientSide
                ? SortingChestBlockEntity::clientTick
                : SortingChestBlockEntity::serverTick;
        return (BlockEntityTicker<T>) ticker;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu is opened only on the server. sidedSuccess gives success on the client and
        // consume on the server, so the click counts as handled on both sides even when no chest
        // entity is found.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof SortingChestBlockEntity chest) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> new SortingChestMenu(id, inventory, chest), chest.getDisplayName()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** 名前付きアイテムから設置された場合はその名前を引き継ぐ */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a stack carrying the custom name component changes the entity; an unnamed stack
        // leaves the default display name in place.
        if (stack.has(DataComponents.CUSTOM_NAME) && level.getBlockEntity(pos) instanceof SortingChestBlockEntity chest) {
            chest.setCustomName(stack.getHoverName());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents are dropped before super runs, while the block entity can still be read.
        // dropContentsOnDestroy does nothing when the new state is the same block, so a state
        // change alone keeps the items.
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
