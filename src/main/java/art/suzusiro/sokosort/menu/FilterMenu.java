/*
 * Backs a filter block's screen. On the server it wraps the block entity; on the client it starts
 * with no block entity and learns the priority, the enabled flag and the block position through
 * five data slots. The setter, reset, apply and cycle methods change the rule in place and then
 * send the whole serialized rule to the server. The server constructor pushes the current rule to
 * the client once when the menu opens. Only the player inventory is laid out as slots; the rule
 * itself has none.
 */
package art.suzusiro.sokosort.menu;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.network.packet.FilterSyncS2C;
import art.suzusiro.sokosort.network.packet.FilterUpdateC2S;
import art.suzusiro.sokosort.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class FilterMenu extends AbstractContainerMenu {

    /**
     * Null when built by the two-argument constructor. Every accessor below then falls back to
     * local values or a world lookup.
     */
    @Nullable
    private final FilterBlockEntity filter;
    /**
     * Starts at the origin on the client and is rebuilt one axis at a time by the position data
     * slots' set calls. It only points at the filter once those values have synced.
     */
    private BlockPos blockPos = BlockPos.ZERO;
    private final Level level;

    /**
     * Reads through to the block entity when one is present. Otherwise it holds the last value
     * pushed into it, which is how the client sees the server's priority.
     */
    private final DataSlot priorityData = new DataSlot() {
        private int value;

        @Override
        public int get() {
            return filter != null ? filter.getPriority() : value;
        }

        @Override
        public void set(int value) {
            if (filter != null) {
                filter.setPriority(value);
            }
            this.value = value;
        }
    };

    /**
     * Encodes the flag as 1 or 0; any nonzero value passed to set counts as enabled.
     */
    private final DataSlot enabledData = new DataSlot() {
        private int value;

        @Override
        public int get() {
            return filter != null ? (filter.isEnabled() ? 1 : 0) : value;
        }

        @Override
        public void set(int value) {
            if (filter != null) {
                filter.setEnabled(value != 0);
            }
            this.value = value;
        }
    };

    /**
     * Each position slot replaces only its own axis. For example, blockPos at (0,0,0) receiving
     * X=12 and then Z=-4 becomes (12,0,-4).
     */
    private final DataSlot posXData = new DataSlot() {
        @Override
        public int get() {
            return filter != null ? filter.getBlockPos().getX() : blockPos.getX();
        }
        @Override
        public void set(int value) {
            blockPos = new BlockPos(value, blockPos.getY(), blockPos.getZ());
        }
    };
    private final DataSlot posYData = new DataSlot() {
        @Override
        public int get() {
            return filter != null ? filter.getBlockPos().getY() : blockPos.getY();
        }
        @Override
        public void set(int value) {
            blockPos = new BlockPos(blockPos.getX(), value, blockPos.getZ());
        }
    };
    private final DataSlot posZData = new DataSlot() {
        @Override
        public int get() {
            return filter != null ? filter.getBlockPos().getZ() : blockPos.getZ();
        }
        @Override
        public void set(int value) {
            blockPos = new BlockPos(blockPos.getX(), blockPos.getY(), value);
        }
    };

    public FilterMenu(int id, Inventory inventory, @Nullable FilterBlockEntity filter) {
        super(ModMenus.FILTER_MENU.get(), id);
        this.filter = filter;
        this.blockPos = filter != null ? filter.getBlockPos() : BlockPos.ZERO;
        this.level = inventory.player.level();

        // Registration order fixes the data slot ids: priority, enabled, then X, Y, Z.
        this.addDataSlot(priorityData);
        this.addDataSlot(enabledData);

        this.addDataSlot(posXData);
        this.addDataSlot(posYData);
        this.addDataSlot(posZData);

        // Only the server side holding a real block entity sends the initial rule, because the
        // client instance has no filter to read from.
        if (inventory.player instanceof ServerPlayer sp && filter != null) {
            PacketDistributor.sendToPlayer(sp, new FilterSyncS2C(blockPos, filter.getRule().toTag()));
        }

        // Player inventory slots only (no ghost slots)
        for (int row = 0; row < 3; row++) {
            // Inventory indices 9–35 are the main rows, so menu slots 0–26 map to them and the
            // hotbar below becomes menu slots 27–35.
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9 + 9;
                int x = 48 + col * 18;
                int y = 174 + row * 18;
                this.addSlot(new Slot(inventory, index, x, y));
            }
        }
        for (int col = 0; col < 9; col++) {
            int x = 48 + col * 18;
            int y = 232;
            this.addSlot(new Slot(inventory, col, x, y));
        }
    }

    public FilterMenu(int id, Inventory inventory) {
        this(id, inventory, null);
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the stored position rather than the filter field, so it also works without a block
        // entity reference. It fails once the block there is no longer a filter.
        BlockEntity be = player.level().getBlockEntity(blockPos);
        if (!(be instanceof FilterBlockEntity)) {
            return false;
        }
        // The squared distance from the block centre must be at most 64, i.e. within 8 blocks. A
        // player offset by 5 on each axis gives 75 and closes the menu.
        double dx = player.getX() - blockPos.getX() - 0.5;
        double dy = player.getY() - blockPos.getY() - 0.5;
        double dz = player.getZ() - blockPos.getZ() - 0.5;
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Main-inventory slots move to the hotbar (27–35) and hotbar slots to the main rows
        // (0–26). EMPTY is returned when nothing could be moved.
        if (index < 27) {
            if (!this.moveItemStackTo(stack, 27, 36, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, 27, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    public int getPriority() {
        return priorityData.get();
    }

    public void setPriority(int value) {
        // The data slot updates the block entity when present. The rule field is set too, so the
        // serialized rule sent by syncRule carries the new value.
        priorityData.set(value);
        FilterRule rule = getRule();
        rule.priority = value;
        syncRule();
    }

    public boolean isEnabled() {
        return enabledData.get() != 0;
    }

    public void setEnabled(boolean value) {
        enabledData.set(value ? 1 : 0);
        FilterRule rule = getRule();
        rule.enabled = value;
        syncRule();
    }

    public void resetRule() {
        // Clears all four lists and restores the defaults of priority 1 and enabled, then sends
        // the result.
        FilterRule rule = getRule();
        rule.includeItems.clear();
        rule.excludeItems.clear();
        rule.includeTags.clear();
        rule.excludeTags.clear();
        priorityData.set(1);
        enabledData.set(1);
        rule.priority = 1;
        rule.enabled = true;
        syncRule();
    }

    public void applyRule(FilterRule newRule) {
        // Copies each collection's contents into the existing rule instead of swapping the object,
        // so the block entity keeps the same rule instance that getRule returns.
        FilterRule rule = getRule();
        rule.includeItems.clear();
        rule.includeItems.addAll(newRule.includeItems);
        rule.excludeItems.clear();
        rule.excludeItems.addAll(newRule.excludeItems);
        rule.includeTags.clear();
        rule.includeTags.addAll(newRule.includeTags);
        rule.excludeTags.clear();
        rule.excludeTags.addAll(newRule.excludeTags);
        priorityData.set(newRule.priority);
        enabledData.set(newRule.enabled ? 1 : 0);
        rule.priority = newRule.priority;
        rule.enabled = newRule.enabled;
        syncRule();
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public FilterRule getRule() {
        // Prefers the wrapped block entity, then any filter block entity at blockPos in the
        // player's level. Otherwise it returns a new FilterRule that is stored nowhere, so each
        // call gets a fresh one.
        if (filter != null) return filter.getRule();
        BlockEntity be = level.getBlockEntity(blockPos);
        if (be instanceof FilterBlockEntity f) return f.getRule();
        return new FilterRule();
    }

    /** Returns 1 (include), -1 (exclude), or 0 (none). */
    public int getItemState(Item item) {
        FilterRule rule = getRule();
        // Include is checked first, so an item listed in both lists reports 1.
        if (rule.includeItems.contains(item)) return 1;
        if (rule.excludeItems.contains(item)) return -1;
        return 0;
    }

    /** Returns 1 (include), -1 (exclude), or 0 (none). */
    public int getTagState(TagKey<Item> tag) {
        FilterRule rule = getRule();
        if (rule.includeTags.contains(tag)) return 1;
        if (rule.excludeTags.contains(tag)) return -1;
        return 0;
    }

    /** Forward: none → include → exclude → none. With reverse set: the opposite cycle. */
    public void cycleItem(Item item, boolean reverse) {
        FilterRule rule = getRule();
        int state = getItemState(item);
        // In reverse, include goes to none, exclude to include, and none to exclude. For example,
        // two reverse clicks on an unlisted item leave it included.
        if (reverse) {
            if (state == 1) { rule.includeItems.remove(item); }
            else if (state == -1) { rule.excludeItems.remove(item); rule.includeItems.add(item); }
            else { rule.excludeItems.add(item); }
        } else {
            if (state == 1) { rule.includeItems.remove(item); rule.excludeItems.add(item); }
            else if (state == -1) { rule.excludeItems.remove(item); }
            else { rule.includeItems.add(item); }
        }
        // Sends the full rule, not just the changed entry.
        syncRule();
    }

    public void cycleItem(Item item) { cycleItem(item, false); }

    /** Forward: none → include → exclude → none. With reverse set: the opposite cycle. */
    public void cycleTag(TagKey<Item> tag, boolean reverse) {
        FilterRule rule = getRule();
        int state = getTagState(tag);
        // Mirrors cycleItem on the tag lists; after each step the tag sits in at most one of them.
        if (reverse) {
            if (state == 1) { rule.includeTags.remove(tag); }
            else if (state == -1) { rule.excludeTags.remove(tag); rule.includeTags.add(tag); }
            else { rule.excludeTags.add(tag); }
        } else {
            if (state == 1) { rule.includeTags.remove(tag); rule.excludeTags.add(tag); }
            else if (state == -1) { rule.excludeTags.remove(tag); }
            else { rule.includeTags.add(tag); }
        }
        syncRule();
    }

    public void cycleTag(TagKey<Item> tag) { cycleTag(tag, false); }

    private void syncRule() {
        // Re-reads the rule through getRule and addresses it by blockPos, so on the client it
        // depends on the position data slots having arrived.
        PacketDistributor.sendToServer(new FilterUpdateC2S(blockPos, getRule().toTag()));
    }
}
