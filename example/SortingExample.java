/*
 * Drives a server level through GameHost to exercise SokoSort end to end, the same way a player
 * would. main places every block by using an item on a position. setFilter opens each filter's
 * menu and adds one item tag. Items then go into the first Sorting Chest through the item handler
 * on its top face. After ticking the host, report counts what each container holds over a slot
 * range. The filter positions given to setFilter depend on where place puts the filters, so the
 * two sets of coordinates must change together.
 */
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Plays the game's part: starts the stand-in host (which loads SokoSort), builds a Sorting Chest joined by
 * pipes to a filter facing a vanilla chest and to a filter facing a second Sorting Chest, sets the filters
 * as a player would, puts items in, ticks and prints where each item went.
 */
public class SortingExample {
    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("sokosort-example");
        GameHost game = GameHost.start(gameDir);
        ServerLevel level = game.level();
        ServerPlayer player = game.player;
        // The player stands above the middle pipe at (2,1,0), in the middle of the blocks it
        // places.
        player.setPos(2.5, 2, 0.5);

        BlockPos sorter = new BlockPos(0, 1, 0);
        BlockPos chest = new BlockPos(4, 1, 0);
        BlockPos secondSorter = new BlockPos(2, 1, 2);
        // Each of these targets is still air, and a replaceable clicked block is itself the
        // placement spot, so the block lands exactly at the given position and the face is not
        // used.
        place(player, ModItems.SORTING_CHEST_ITEM, sorter, Direction.UP);
        place(player, Items.CHEST, chest, Direction.UP);
        place(player, ModItems.SORTING_CHEST_ITEM, secondSorter, Direction.UP);
        place(player, ModItems.PIPE_ITEM, new BlockPos(1, 1, 0), Direction.UP);
        place(player, ModItems.PIPE_ITEM, new BlockPos(2, 1, 0), Direction.UP);
        // A filter is placed against the container it feeds.
        place(player, ModItems.FILTER_ITEM, chest, Direction.WEST);
        // Likewise this filter lands at (2,1,1), faces SOUTH into the second sorter at (2,1,2),
        // and touches the pipe at (2,1,0).
        place(player, ModItems.FILTER_ITEM, secondSorter, Direction.NORTH);

        // These are the two filter positions worked out above; a wrong position would not hold a
        // FilterBlock, and no menu would open.
        setFilter(game, new BlockPos(3, 1, 0), "minecraft", "logs");
        setFilter(game, new BlockPos(2, 1, 1), "c", "ingots");

        // Inserting through the capability instead of writing slots directly means the insertion
        // goes through the handler the sorter's block entity provides for its UP side.
        IItemHandler top = level.getCapability(Capabilities.ItemHandler.BLOCK, sorter, Direction.UP);
        for (ItemStack stack : new ItemStack[] {new ItemStack(Items.OAK_LOG, 3), new ItemStack(Items.BIRCH_LOG, 2),
                new ItemStack(Items.IRON_INGOT, 2), new ItemStack(Items.GOLD_INGOT, 1), new ItemStack(Items.APPLE, 2)}) {
            System.out.println("put " + stack + " into the Sorting Chest at " + sorter.toShortString());
            // insertItem with simulate false returns the part that did not fit, and the loop
            // offers that remainder to the next slot. Anything still left after the last slot is
            // dropped without a report.
            for (int slot = 0; slot < top.getSlots() && !stack.isEmpty(); slot++) {
                stack = top.insertItem(slot, stack, false);
            }
        }
        // The report shows only what has moved within these 40 ticks.
        game.tick(40);

        // A single vanilla chest has 27 slots, so 0 to 27 covers all of it.
        report("vanilla chest at " + chest.toShortString(), (Container) level.getBlockEntity(chest), 0, 27);
        SortingChestBlockEntity second = (SortingChestBlockEntity) level.getBlockEntity(secondSorter);
        report("second Sorting Chest at " + secondSorter.toShortString(), second, 0, 54);
        SortingChestBlockEntity first = (SortingChestBlockEntity) level.getBlockEntity(sorter);
        // Going by the labels, a Sorting Chest has 54 slots, with 0-35 for input and 36-53 for
        // isolation; the second sorter above is read across the same 54.
        report("Sorting Chest input slots", first, 0, 36);
        report("Sorting Chest isolation slots", first, 36, 54);
    }

    /**
     * Puts one item in the main hand and uses it as a right-click on the given face of against,
     * hitting the block's centre. The result of useOn is ignored, so a failed placement shows only
     * in the report.
     */
    private static void place(ServerPlayer player, ItemLike item, BlockPos against, Direction face) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false)));
    }

    /** Opens the filter, includes one item tag and closes it, as a player does in the filter screen. */
    private static void setFilter(GameHost game, BlockPos filter, String namespace, String tag) {
        game.level().getBlockState(filter).useWithoutItem(game.level(), game.player,
                new BlockHitResult(Vec3.atCenterOf(filter), Direction.UP, filter, false));
        // Reads the menu from the client's player, which depends on the open above also setting up
        // the matching client menu; the cast fails if some other menu is open.
        FilterMenu menu = (FilterMenu) game.client.player.containerMenu;
        // Builds the tag id from its two parts, for example minecraft:logs.
        menu.cycleTag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, tag)));
        System.out.println("filter at " + filter.toShortString() + " includes #" + namespace + ":" + tag);
        game.client.player.closeContainer();
    }

    /**
     * Sums the counts for each item over the half-open range [from, to), sorted by the item's
     * string id. For example, two slots holding 2 and 1 apples print as a single entry of 3, and a
     * range with no items prints "empty".
     */
    private static void report(String where, Container container, int from, int to) {
        Map<String, Integer> counts = new TreeMap<>();
        for (int slot = from; slot < to; slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) counts.merge(stack.getItem().toString(), stack.getCount(), Integer::sum);
        }
        System.out.println(where + ": " + (counts.isEmpty() ? "empty" : counts));
    }
}
