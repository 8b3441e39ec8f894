// Stand-in for Minecraft's InventoryMenu: the menu a player has open when no other is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
        // Adds only the 36 inventory slots, without Minecraft's crafting grid, result, armor and
        // offhand slots.
        for (int i = 0; i < playerInventory.getContainerSize(); i++) {
            addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
