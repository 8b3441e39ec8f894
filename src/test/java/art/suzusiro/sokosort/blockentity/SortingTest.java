/*
 * Runs the sorting chest end to end on the layout from TestGame.line. Items put in from above are
 * sent through the pipe to the container that a matching filter faces, with higher priority tried
 * first. Items that no destination takes are kept in the chest's isolation slots. Each test checks
 * one rule of this flow: filter matching, priority and fallback, which sides feed or empty the
 * chest, jams and their alert, retries for an unloaded destination, waiting while the chest is
 * open, route updates after blocks change, and saving, loading and breaking.
 */
package art.suzusiro.sokosort.blockentity;

import static art.suzusiro.sokosort.TestGame.CHEST;
import static art.suzusiro.sokosort.TestGame.DEST;
import static art.suzusiro.sokosort.TestGame.FILTER;
import static art.suzusiro.sokosort.TestGame.count;
import static art.suzusiro.sokosort.TestGame.line;
import static art.suzusiro.sokosort.TestGame.PIPE;
import static art.suzusiro.sokosort.TestGame.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.suzusiro.sokosort.TestGame;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SortingTest {
    /**
     * Reads a vanilla container through InvWrapper, so count works on DEST in the same way as on
     * the sorting chest's handlers.
     */
    static IItemHandler dest(TestGame t, BlockPos pos) {
        return new InvWrapper((Container) t.level.getBlockEntity(pos));
    }

    static IItemHandler isolation(TestGame t) {
        // Slots 36 to 53 of the chest's handler form the isolation area; RangedWrapper's upper
        // bound of 54 is exclusive.
        return new RangedWrapper(t.chest(CHEST).getItemHandler(), 36, 54);
    }

    /**
     * A message counts when it equals the bare translatable key, or when its text matches the key
     * formatted with the chest position in short form. Warnings are found whether or not they
     * carry the position argument.
     */
    static long messages(TestGame t, String key) {
        return t.player.messages.stream().filter(m -> m.equals(Component.translatable(key))
                || m.getString().equals(Component.translatable(key, CHEST.toShortString()).getString())).count();
    }

    @Test
    void itemsGoToTheContainerTheirFilterFaces(@TempDir Path dir) {
        // The filter includes diamonds directly, and the logs tag is added through the menu opened
        // on the client; apples match neither.
        TestGame t = line(dir, Items.DIAMOND);
        t.use(FILTER);
        FilterMenu menu = (FilterMenu) t.game.client.player.containerMenu;
        // One cycle takes the logs tag from unset to included, which the menu test below confirms
        // as the first step of the forward order.
        menu.cycleTag(tag("minecraft:logs"));
        t.game.client.player.closeContainer();

        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 3));
        t.insert(CHEST, new ItemStack(Items.BIRCH_LOG, 1));
        t.insert(CHEST, new ItemStack(Items.APPLE, 2));
        // Ten ticks give all three insertions time to be routed. Oak and birch logs both match
        // through the tag, so none stay in the input area.
        t.tick(10);
        assertEquals(3, count(dest(t, DEST), Items.OAK_LOG));
        assertEquals(1, count(dest(t, DEST), Items.BIRCH_LOG));
        assertEquals(2, count(isolation(t), Items.APPLE));
        assertEquals(0, count(t.handler(CHEST, Direction.UP), Items.OAK_LOG));
    }

    @Test
    void higherPriorityFirstThenTheNextThenIsolation(@TempDir Path dir) {
        // A second chest at (1, 1, 2) gets a filter on its north face, and that filter lands at
        // (1, 1, 1) beside the pipe. Its rule includes logs by tag at priority 2.
        TestGame t = line(dir, Items.OAK_LOG);
        BlockPos second = new BlockPos(1, 1, 2);
        t.place(Items.CHEST, second);
        t.place(new ItemStack(ModItems.FILTER_ITEM.get()), second, Direction.NORTH);
        FilterRule rule = new FilterRule();
        rule.includeTags.add(tag("minecraft:logs"));
        rule.priority = 2;
        t.filter(new BlockPos(1, 1, 1)).setRule(rule);

        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(3);
        assertEquals(1, count(dest(t, second), Items.OAK_LOG), "priority 2 before priority 1");

        Container full = (Container) t.level.getBlockEntity(second);
        // Twenty-seven stacks of 64 diamonds fill every slot of a single vanilla chest, so the
        // next log cannot go in and falls to the lower-priority filter.
        for (int i = 0; i < 27; i++) full.setItem(i, new ItemStack(Items.DIAMOND, 64));
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(3);
        assertEquals(1, count(dest(t, DEST), Items.OAK_LOG), "a full destination passes to the next filter");

        Container last = (Container) t.level.getBlockEntity(DEST);
        // Once DEST is filled the same way, no destination has room, and the third log goes to
        // isolation.
        for (int i = 0; i < 27; i++) last.setItem(i, new ItemStack(Items.DIAMOND, 64));
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(3);
        assertEquals(1, count(isolation(t), Items.OAK_LOG), "no destination takes it: isolated");
    }

    @Test
    void sidesFeedTheInputAndTheBottomGivesOnlyIsolatedItems(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        IItemHandler side = t.handler(CHEST, Direction.NORTH);
        IItemHandler bottom = t.handler(CHEST, Direction.DOWN);
        // The side handler exposes 36 input slots: it takes the apple and gives nothing back. The
        // bottom refuses insertion, so the single apple comes back with a count of 1, and it has
        // nothing to extract yet.
        assertEquals(36, side.getSlots());
        assertTrue(side.insertItem(0, new ItemStack(Items.APPLE), false).isEmpty());
        assertTrue(side.extractItem(0, 1, false).isEmpty());
        assertEquals(1, bottom.insertItem(0, new ItemStack(Items.APPLE), false).getCount());
        assertTrue(bottom.extractItem(0, 1, false).isEmpty());
        // No filter matches apples, so three ticks move the apple into isolation, and only then
        // can the bottom hand it out.
        t.tick(3);
        assertEquals(Items.APPLE, bottom.extractItem(0, 1, false).getItem());
    }

    @Test
    void fullIsolationJamsAlertsOnceAndTheLastCloseClearsIt(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        // Filling slots 36 to 53 with full stacks leaves isolation no room, so the unmatched apple
        // jams the chest.
        for (int slot = 36; slot < 54; slot++) t.chest(CHEST).getItemHandler().setStackInSlot(slot, new ItemStack(Items.DIAMOND, 64));
        t.insert(CHEST, new ItemStack(Items.APPLE, 1));
        t.tick(5);
        // Over five ticks of jam the alert is sent exactly once, not once per tick.
        assertEquals(1, messages(t, "message.sokosort.jammed"));
        // Freeing an isolation slot alone does not clear the jam; the apple stays in the input
        // area until the chest is opened and closed.
        t.chest(CHEST).getItemHandler().setStackInSlot(36, ItemStack.EMPTY);
        t.tick(5);
        assertEquals(1, count(t.handler(CHEST, Direction.UP), Items.APPLE), "a jam holds until the chest is closed");

        t.use(CHEST);
        t.game.client.player.closeContainer();
        t.tick(2);
        assertEquals(1, count(isolation(t), Items.APPLE));
    }

    @Test
    void aDestinationGoneWithoutUpdateIsRetriedAndWarned(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        t.tick(1200); // the mod warns at most once a minute of game time, counted from 0
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        // The block entity is removed without a block update, so the route still points at DEST;
        // the entity is kept so it can be put back later.
        BlockEntity gone = t.level.getBlockEntity(DEST);
        t.level.removeBlockEntity(DEST);
        // The first log reached DEST before the removal; these two logs find no entity there.
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 2));
        t.tick(1);
        // One tick after the failed delivery, one destination-unloaded warning has been sent.
        assertEquals(1, messages(t, "message.sokosort.destination_unloaded"));
        t.tick(10);
        assertEquals(2, count(t.handler(CHEST, Direction.UP), Items.OAK_LOG), "the items wait for their destination");
        assertEquals(0, count(isolation(t), Items.OAK_LOG));
        assertEquals(1, messages(t, "message.sokosort.destination_unloaded"), "warned once a minute");
        // Restoring the entity does not move the logs at once. After one more tick both logs are
        // still in the input; six ticks later they are at DEST with the first log, making 3.
        t.level.setBlockEntity(gone);
        t.tick(1);
        assertEquals(2, count(t.handler(CHEST, Direction.UP), Items.OAK_LOG), "retried only after the delay");
        t.tick(6);
        assertEquals(3, count(dest(t, DEST), Items.OAK_LOG));
        t.tick(20); // the scheduler keeps retries per position for the whole run: use them up
    }

    @Test
    void sortingWaitsWhileTheChestIsOpen(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        // The chest is opened before the log goes in, so the log waits through five ticks and then
        // moves within two ticks of the chest being closed.
        t.use(CHEST);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(5);
        assertEquals(0, count(dest(t, DEST), Items.OAK_LOG));
        t.game.client.player.closeContainer();
        t.tick(2);
        assertEquals(1, count(dest(t, DEST), Items.OAK_LOG));
    }

    @Test
    void routesFollowBlocksPlacedOrBrokenLaterAndChangedFilters(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        // Removing the vanilla chest leaves the filter facing nothing, so the log falls back to
        // isolation. A chest placed at DEST again is picked up with no further step.
        t.level.removeBlock(DEST, false);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(1, count(isolation(t), Items.OAK_LOG), "nothing in front of the filter");
        t.place(Items.CHEST, DEST);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(1, count(dest(t, DEST), Items.OAK_LOG), "a container placed in front of the filter is seen");

        // With the pipe gone the chest has no route to the filter, so a second log joins the
        // isolated one for a count of 2.
        t.level.removeBlock(PIPE, false);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(2, count(isolation(t), Items.OAK_LOG), "no pipe: no route");
        t.place(ModItems.PIPE_ITEM.get(), PIPE);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(2, count(dest(t, DEST), Items.OAK_LOG), "new pipe joins the filter");

        FilterRule apples = new FilterRule();
        apples.includeItems.add(Items.APPLE);
        // Swapping the rule for one that includes apples makes the next log unmatched straight
        // away, so it is the third log in isolation.
        t.filter(FILTER).setRule(apples);
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(3, count(isolation(t), Items.OAK_LOG), "changed filter takes effect at once");
    }

    @Test
    void aNamedChestKeepsItsNameAndStateSurvivesSaveLoadAndBreaking(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        // A second sorting chest at (0, 1, 3) is placed from a stack named through the custom name
        // component, which setPlacedBy copies onto the entity, and the screen title shows that
        // name.
        BlockPos named = new BlockPos(0, 1, 3);
        ItemStack stack = new ItemStack(ModItems.SORTING_CHEST_ITEM.get());
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Ores"));
        t.place(stack, named, Direction.UP);
        t.use(named);
        assertEquals("Ores", t.game.client.screen.getTitle().getString());
        t.game.client.player.closeContainer();

        SortingChestBlockEntity chest = t.chest(named);
        chest.getItemHandler().setStackInSlot(40, new ItemStack(Items.APPLE, 7));
        // A fresh entity at the same position loads the saved tag, which checks that both the name
        // and the apples in isolation slot 40 survive a save and load; it is then marked removed.
        SortingChestBlockEntity loaded = new SortingChestBlockEntity(named, chest.getBlockState());
        loaded.loadWithComponents(chest.saveWithoutMetadata(t.level.registryAccess()), t.level.registryAccess());
        loaded.setRemoved();
        assertEquals("Ores", loaded.getDisplayName().getString());
        assertEquals(7, loaded.getItem(40).getCount());

        // The filter entity is saved and loaded the same way, and its included items must equal
        // those of the live filter.
        FilterBlockEntity filter = new FilterBlockEntity(FILTER, t.filter(FILTER).getBlockState());
        filter.loadWithComponents(t.filter(FILTER).saveWithoutMetadata(t.level.registryAccess()), t.level.registryAccess());
        assertEquals(t.filter(FILTER).getRule().includeItems, filter.getRule().includeItems);

        t.level.removeBlock(named, false);
        // removeBlock runs onRemove, which drops the contents, so the first entity in the level is
        // expected to be the seven apples from slot 40.
        ItemEntity dropped = (ItemEntity) t.level.getAllEntities().iterator().next();
        assertTrue(dropped.getItem().is(Items.APPLE) && dropped.getItem().getCount() == 7, "a broken chest drops what it held");
    }
}
