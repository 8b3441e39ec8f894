/*
 * Runs /sokosort command lines as a player through TestGame and checks the chat replies, the
 * ModConfig values, the written config file and how sorting then behaves. The sorting checks use a
 * test line from TestGame.line: items are inserted at CHEST, and delivered counts what reached the
 * container at DEST after some ticks. The run helper notes how many messages the player already
 * had and returns only the new ones, joined by newlines, so replies can be compared exactly.
 * Settings made by one command stay in force for the later commands of the same test.
 */
package art.suzusiro.sokosort.command;

import static art.suzusiro.sokosort.TestGame.CHEST;
import static art.suzusiro.sokosort.TestGame.DEST;
import static art.suzusiro.sokosort.TestGame.FILTER;
import static art.suzusiro.sokosort.TestGame.count;
import static art.suzusiro.sokosort.TestGame.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.suzusiro.sokosort.TestGame;
import art.suzusiro.sokosort.registry.ModConfig;
import art.suzusiro.sokosort.util.DebugLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * If the command sends no message, the sublist is empty and the result is the empty string.
     */
    static String run(TestGame t, ServerPlayer player, String line) {
        int before = player.messages.size();
        t.game.runCommand(player, line);
        return String.join("\n", player.messages.subList(before, player.messages.size()).stream().map(Component::getString).toList());
    }

    static int delivered(TestGame t, Item item) {
        // The block entity at DEST is cast to Container and wrapped for counting; a block entity
        // that is not a Container throws ClassCastException here.
        return count(new InvWrapper((Container) t.level.getBlockEntity(DEST)), item);
    }

    @Test
    void settingCommandsAnswerChangeTheValueAndLandInTheConfigFile(@TempDir Path dir) throws IOException {
        TestGame t = line(dir, Items.OAK_LOG);
        assertEquals("Filter rate set to 3", run(t, t.player, "/sokosort filterRate 3"));
        assertEquals("Filter timeout set to 40", run(t, t.player, "/sokosort filterTimeout 40"));
        assertEquals("Max depth set to 64", run(t, t.player, "/sokosort maxDepth 64"));
        assertEquals("Max nodes set to 500", run(t, t.player, "/sokosort maxNodes 500"));
        assertEquals("Debug output disabled", run(t, t.player, "/sokosort debug off"));
        assertEquals("Debug level: full", run(t, t.player, "/sokosort debug level full"));
        // The config file is written under the temp directory. The detail level typed as "full" is
        // stored as the quoted upper-case name FULL.
        String file = Files.readString(dir.resolve("config/sokosort-common.toml"));
        for (String line : new String[] {"filterRate = 3", "filterTimeout = 40", "maxDepth = 64", "maxNodes = 500", "debug = false", "debugDetail = \"FULL\""}) {
            assertTrue(file.contains(line), line + " in\n" + file);
        }

        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 3));
        t.tick(1);
        // All three logs arrive after a single tick only because the rate was raised to 3.
        assertEquals(3, delivered(t, Items.OAK_LOG), "filterRate 3 moves three items in one work tick");
    }

    @Test
    void helpAtEachLevel(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        String root = run(t, t.player, "/sokosort");
        // A bare "/sokosort" lists the root help as nine lines, and "help" must give the identical
        // text.
        assertEquals(9, root.split("\n").length);
        assertEquals(root, run(t, t.player, "/sokosort help"));
        // Adding "help" after a complete command gives one usage line for it. An incomplete "debug
        // level" gives its usage with the allowed choices.
        assertEquals("/sokosort wait on: pause all sorting", run(t, t.player, "/sokosort wait on help"));
        assertEquals("/sokosort debug level full|detail|normal: debug detail", run(t, t.player, "/sokosort debug level"));
    }

    @Test
    void waitPausesAllSortingUntilOff(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG);
        assertEquals("Sorting paused", run(t, t.player, "/sokosort wait on"));
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        // Five ticks with sorting paused deliver nothing, yet two ticks after "wait off" are
        // enough for the log to arrive.
        t.tick(5);
        assertEquals(0, delivered(t, Items.OAK_LOG));
        run(t, t.player, "/sokosort wait off");
        t.tick(2);
        assertEquals(1, delivered(t, Items.OAK_LOG));
    }

    @Test
    void routeSearchStopsPastMaxDepthAndMaxNodes(@TempDir Path dir) {
        TestGame t = line(dir, Items.OAK_LOG, Items.BIRCH_LOG, Items.DIAMOND);
        // Each phase sends a different item, so an item left stuck in the chest by an earlier
        // phase cannot be counted by a later assertion.
        run(t, t.player, "/sokosort maxDepth 1");
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals(0, delivered(t, Items.OAK_LOG), "the filter is two steps away");

        // Depth is raised again first, so only the node limit can block the birch log.
        run(t, t.player, "/sokosort maxDepth 128");
        run(t, t.player, "/sokosort maxNodes 2");
        t.insert(CHEST, new ItemStack(Items.BIRCH_LOG, 1));
        t.tick(2);
        assertEquals(0, delivered(t, Items.BIRCH_LOG), "the filter is the third node");

        run(t, t.player, "/sokosort maxNodes 3");
        t.insert(CHEST, new ItemStack(Items.DIAMOND, 1));
        t.tick(2);
        assertEquals(1, delivered(t, Items.DIAMOND));
    }

    @Test
    void detailedDebugFeedsTheMonitorLogThatLogWritesOut(@TempDir Path dir) throws IOException {
        TestGame t = line(dir, Items.OAK_LOG);
        run(t, t.player, "/sokosort debug on");
        run(t, t.player, "/sokosort debug level detail");
        assertEquals(DebugLog.Detail.DETAIL, ModConfig.DEBUG_DETAIL.get());
        t.insert(CHEST, new ItemStack(Items.OAK_LOG, 1));
        t.tick(2);
        assertEquals("Sorting Chest logs written", run(t, t.player, "/sokosort log"));

        Path written;
        // Logs are read from sorting_chest/log relative to the working directory, not the temp
        // directory. The newest file with the prefix is taken, so files left by earlier runs are
        // skipped.
        try (Stream<Path> files = Files.list(Path.of("sorting_chest", "log"))) {
            written = files.filter(p -> p.getFileName().toString().startsWith("SortingChest_0_1_0_"))
                    .max(Comparator.comparing(p -> p.toFile().lastModified())).orElseThrow();
        }
        String log = Files.readString(written);
        assertTrue(log.contains(" - " + FILTER + " facing=east dest=" + DEST), log);
        // A detailed debug record names the event, the detail level, the filter and destination
        // positions, the item id and the count moved.
        assertTrue(log.contains("event=transfer-success detail=DETAIL filter=2, 1, 0 dest=3, 1, 0 item=minecraft:oak_log count=1"), log);
    }

    @Test
    void itemsDropsEveryRegisteredItemOneEachFourthTick(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        assertEquals("Dropping every registered item", run(t, t.player, "/sokosort items 5 2 ~1"));
        int registered = (int) StreamSupport.stream(BuiltInRegistries.ITEM.spliterator(), false).count();
        // The first item drops on the first tick and the next one four ticks later.
        t.tick(1);
        assertEquals(1, drops(t).size());
        t.tick(4);
        assertEquals(2, drops(t).size());
        // This runs more ticks than the remaining drops need, so the total equal to the registry
        // size shows that dropping stops after every item.
        t.tick(4 * registered);
        assertEquals(registered, drops(t).size());
        ItemEntity first = drops(t).get(0);
        // x 5 becomes 5.5 and z becomes the relative value plus 0.5, so both are centred on the
        // block while y stays at 2.0.
        assertEquals(5.5, first.getX());
        assertEquals(2.0, first.getY());
        assertEquals(1.5, first.getZ(), "~1 is one block from the player's z");
    }

    static List<ItemEntity> drops(TestGame t) {
        // Casts every entity in the level to ItemEntity; any other kind of entity makes this throw
        // ClassCastException.
        return StreamSupport.stream(t.level.getAllEntities().spliterator(), false).map(ItemEntity.class::cast).toList();
    }

    @Test
    void onlyPermissionTwoReachesSubcommandsAndBadValuesAreRefused(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        // A player with permission level 0 gets an argument error instead of reaching the
        // subcommand, and the rate stays at its starting value of 1.
        ServerPlayer guest = t.game.addPlayer(0);
        assertTrue(run(t, guest, "/sokosort filterRate 3").startsWith("Incorrect argument for command"));
        assertEquals(1, ModConfig.FILTER_RATE.get());
        // The value 0 is refused by the argument's lower bound of 1 before any config change.
        assertTrue(run(t, t.player, "/sokosort filterRate 0").startsWith("Integer must not be less than 1, found 0"));
        assertEquals(1, ModConfig.FILTER_RATE.get());
    }
}
