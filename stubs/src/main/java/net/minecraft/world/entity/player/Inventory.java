// Stand-in for Minecraft's Inventory: the player's 36 slots (0-8 hotbar).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    public int selected;
    /**
     * Holds only the 36 main slots, where Minecraft's inventory also has four armor slots and an
     * offhand, for a container size of 41.
     */
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return items[selected]; }

    /** Puts the stack into the first slots that take it; what is left stays in the stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                ItemStack here = items[i];
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                    here.grow(Math.max(0, moved));
                    stack.shrink(Math.max(0, moved));
                } else if (pass == 1 && here.isEmpty()) {
                    items[i] = stack.split(getMaxStackSize(stack));
                }
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public ItemStack removeItem(int slot, int amount) { return items[slot].split(amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.EMPTY;
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    /**
     * Does nothing here, where Minecraft counts each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
