/*
 * Wraps a started GameHost with its server level and player, and gives the tests the moves they
 * need. These moves are placing by using an item on a block face, right-clicking a block, looking
 * up block entities and item handler capabilities, inserting from above, ticking and counting
 * items. line() builds the standard layout along the x axis at height 1: sorting chest, pipe,
 * filter and vanilla chest. Every helper acts through the same level and player, so the tests see
 * one shared world.
 */
package art.suzusiro.sokosort;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/** A started game and the moves a player makes in it. */
public final class TestGame {
    /**
     * The four positions sit side by side along x, so the pipe touches both the sorting chest and
     * the filter, and the filter's east neighbour is DEST.
     */
    public static final BlockPos CHEST = new BlockPos(0, 1, 0);
    public static final BlockPos PIPE = new BlockPos(1, 1, 0);
    public static final BlockPos FILTER = new BlockPos(2, 1, 0);
    public static final BlockPos DEST = new BlockPos(3, 1, 0);

    public final GameHost game;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestGame(Path gameDir) {
        game = GameHost.start(gameDir);
        level = game.level();
        player = game.player;
        player.setPos(2.5, 1, 0.5);
    }

    /** Sorting Chest, pipe and a filter (including the items) placed against a vanilla chest, in a line. */
    public static TestGame line(Path dir, Item... included) {
        TestGame t = new TestGame(dir);
        // The order matters: DEST has to exist before the filter is used on its west face. That
        // face is not replaceable, so the filter lands on the neighbouring position, (2, 1, 0),
        // which is FILTER.
        t.place(ModItems.SORTING_CHEST_ITEM.get(), CHEST);
        t.place(Items.CHEST, DEST);
        t.place(ModItems.PIPE_ITEM.get(), PIPE);
        t.place(new ItemStack(ModItems.FILTER_ITEM.get()), DEST, Direction.WEST);
        FilterRule rule = new FilterRule();
        // The given items become the filter's include list; called with no items, the list stays
        // as a new FilterRule has it.
        rule.includeItems.addAll(List.of(included));
        t.filter(FILTER).setRule(rule);
        return t;
    }

    public static TagKey<Item> tag(String id) {
        return TagKey.create(Registries.ITEM, ResourceLocation.parse(id));
    }

    /** Uses the stack on a face of a block, as a player right-clicking it. */
    public void place(ItemStack stack, BlockPos against, Direction face) {
        // The stack goes into the main hand first because the UseOnContext built here reads the
        // item from the player's hand. When the clicked block can be replaced, as air can, the
        // item is placed at that position; otherwise it is placed on the neighbour across the
        // given face.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false)));
    }

    public void place(Item item, BlockPos pos) {
        // The top face of an empty position is replaceable air, so the item is placed at pos
        // itself; this is how CHEST, PIPE and DEST are filled.
        place(new ItemStack(item), pos, Direction.UP);
    }

    public void use(BlockPos pos) {
        // Runs the empty-hand interaction on the top face, so a block that opens a menu does so
        // just as a player's click would.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public SortingChestBlockEntity chest(BlockPos pos) {
        return (SortingChestBlockEntity) level.getBlockEntity(pos);
    }

    public FilterBlockEntity filter(BlockPos pos) {
        return (FilterBlockEntity) level.getBlockEntity(pos);
    }

    public IItemHandler handler(BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    }

    /** Puts the stack into a Sorting Chest from above, as a hopper would. */
    public void insert(BlockPos chest, ItemStack stack) {
        // Inserts slot by slot, and each call returns the remainder that did not fit. The loop
        // stops at the last slot or once the stack is empty; any remainder left after the last
        // slot is not handed back to the caller.
        IItemHandler top = handler(chest, Direction.UP);
        for (int slot = 0; slot < top.getSlots() && !stack.isEmpty(); slot++) {
            stack = top.insertItem(slot, stack, false);
        }
    }

    public void tick(int times) {
        game.tick(times);
    }

    public static int count(IItemHandler handler, Item item) {
        // Adds the counts of every slot holding the item, so stacks of 64 and 3 in two slots give
        // 67.
        int count = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (handler.getStackInSlot(slot).is(item)) count += handler.getStackInSlot(slot).getCount();
        }
        return count;
    }
}
