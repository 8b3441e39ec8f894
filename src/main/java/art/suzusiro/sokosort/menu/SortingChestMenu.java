/*
 * Lays out a 54-slot sorting chest and the player inventory as a container menu. The server
 * constructor binds the block entity's item handler and marks the chest open for that player, and
 * removed clears that mark on the server. The client constructor supplies a blank 54-slot handler
 * and the origin as its position. Chest slots split into a 36-slot input grid and an 18-slot
 * isolate grid, and shift-clicks from the player only reach the input grid.
 */
package art.suzusiro.sokosort.menu;

import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class SortingChestMenu extends AbstractContainerMenu {

    private final ItemStackHandler handler;
    private final BlockPos blockPos;

    // Client-side constructor
    public SortingChestMenu(int id, Inventory inventory) {
        // Client contents arrive through normal slot syncing, so an empty handler of matching size
        // is enough.
        this(id, inventory, new ItemStackHandler(54), BlockPos.ZERO);
    }

    // Server-side constructor
    public SortingChestMenu(int id, Inventory inventory, SortingChestBlockEntity be) {
        this(id, inventory, be.getItemHandler(), be.getBlockPos());
        // Paired with the updateOpenState(player, false) call in removed.
        be.updateOpenState(inventory.player, true);
    }

    private SortingChestMenu(int id, Inventory inventory, ItemStackHandler handler, BlockPos pos) {
        super(ModMenus.SORTING_CHEST_MENU.get(), id);
        this.handler = handler;
        this.blockPos = pos;

        // Chest inventory slots (6x9 grid)
        int nChestRow = 6;
        int nInputCol = 6;
        int nIsolateCol = 3;
        int nSeparateWidth = 18;
        // Left 6x6 (InputCol)
        for (int row = 0; row < nChestRow; row++) {
            for (int col = 0; col < nInputCol; col++) {
                // Handler indices 0–35 fill the left grid row by row, six per row.
                int index = row * nInputCol + col;
                int x = 8 + col * 18;
                int y = 18 + row * 18;
                this.addSlot(new SlotItemHandler(this.handler, index, x, y));
            }
        }
        // Right 6x3 (IsolateCol)
        for (int row = 0; row < nChestRow; row++) {
            for (int col = 0; col < nIsolateCol; col++) {
                // The right grid continues at handler index 36. For example, row 2, col 1 gives 36
                // + 6 + 1 = 43 at x = 8 + 18 + 7*18 = 152; the extra 18 px is the gap between the
                // grids.
                int index = nChestRow * nInputCol + row * nIsolateCol + col;
                int x = 8 + nSeparateWidth + (nInputCol + col) * 18;
                int y = 18 + row * 18;
                this.addSlot(new SlotItemHandler(this.handler, index, x, y));
            }
        }

        // Player inventory slots
        // Main inventory (3 rows of 9)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 54–80 are the main inventory and 81–89 the hotbar, the ranges
                // quickMoveStack relies on.
                int index = col + row * 9 + 9;
                int x = 8 + col * 18;
                int y = 139 + row * 18;
                this.addSlot(new Slot(inventory, index, x, y));
            }
        }
        // Hotbar (1 row of 9)
        for (int col = 0; col < 9; col++) {
            int x = 8 + col * 18;
            int y = 197;
            this.addSlot(new Slot(inventory, col, x, y));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Same 8-block range check as the filter menu, measured to the block centre.
        if (!(player.level().getBlockEntity(blockPos) instanceof SortingChestBlockEntity)) {
            return false;
        }
        double dx = player.getX() - blockPos.getX() - 0.5;
        double dy = player.getY() - blockPos.getY() - 0.5;
        double dz = player.getZ() - blockPos.getZ() - 0.5;
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server updates the open state; the client instance holds the origin as its
        // position.
        if (!player.level().isClientSide && player.level().getBlockEntity(blockPos) instanceof SortingChestBlockEntity be) {
            be.updateOpenState(player, false);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        int chestSlots = 54;
        int playerStart = chestSlots;
        int playerEnd = chestSlots + 36;

        if (index < chestSlots) {
            // From chest to player inventory
            if (!this.moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // From player inventory into the chest's input slots only
            if (!this.moveItemStackTo(stack, 0, 36, false)) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }
}
