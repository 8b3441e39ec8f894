/*
 * Drives the filter screen with simulated mouse clicks at fixed GUI positions and checks the
 * filter rule that reaches the server entity. It covers toggling items and tags, priority, the
 * enable switch, reset, copy and paste through the clipboard, the tag display mode setting, user
 * and built-in presets, and the menu's cycle order. It also checks that updates for another filter
 * are refused. world() sets up two filters, each facing a vanilla chest, and every click renders
 * the screen first so its hover state matches the mouse.
 */
package art.suzusiro.sokosort.client.screen;

import static art.suzusiro.sokosort.TestGame.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.suzusiro.sokosort.TestGame;
import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.filter.FilterPreset;
import art.suzusiro.sokosort.filter.FilterPresetManager;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.network.packet.FilterUpdateC2S;
import art.suzusiro.sokosort.registry.ModItems;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilterScreenTest {
    /**
     * Each filter sits just west of a chest; the two are two blocks apart along z.
     */
    static final BlockPos FILTER = new BlockPos(1, 1, 0);
    static final BlockPos OTHER = new BlockPos(1, 1, 2);
    // The window is larger than the screen, so screen and GUI coordinates are the same.
    static final int LEFT = 128;
    /**
     * TOP, together with LEFT above, is the screen's top-left corner in GUI coordinates; every
     * click helper adds its offsets to these two values.
     */
    static final int TOP = 22;

    TestGame t;

    /** Two filters, each placed against a vanilla chest; the player holds oak logs in the first hotbar slot. */
    TestGame world(Path dir) {
        t = new TestGame(dir);
        t.game.client.resizeDisplay(512, 300);
        for (BlockPos filter : new BlockPos[] {FILTER, OTHER}) {
            // Each chest goes on the filter position's east neighbour, and the filter is then used
            // on that chest's west face, which puts it back on the filter position.
            t.place(Items.CHEST, filter.relative(Direction.EAST));
            t.place(new ItemStack(ModItems.FILTER_ITEM.get()), filter.relative(Direction.EAST), Direction.WEST);
        }
        // Four oak logs in hotbar slot 0 give the hotbar list an entry for the tests to click.
        t.player.getInventory().setItem(0, new ItemStack(Items.OAK_LOG, 4));
        return t;
    }

    FilterScreen open(BlockPos pos) {
        t.use(pos);
        return assertInstanceOf(FilterScreen.class, t.game.client.screen);
    }

    /** Moves the mouse there (the screen finds what is under it as it draws), then clicks. */
    GuiGraphics click(int x, int y, int button) {
        GuiGraphics graphics = new GuiGraphics(t.game.client, new MultiBufferSource.BufferSource());
        // render runs before mouseClicked so the screen has found what is under (x, y); the
        // returned graphics lets a test read what was drawn.
        t.game.client.screen.render(graphics, x, y, 0);
        t.game.client.screen.mouseClicked(x, y, button);
        return graphics;
    }

    /** Clicks the middle of the 16x16 button or slot whose corner is at (x, y) in the screen. */
    GuiGraphics clickAt(int x, int y, int button) {
        // Adds 8 to reach the middle of a 16-pixel cell, so clickAt(48, 232) clicks GUI point
        // (184, 262).
        return click(LEFT + x + 8, TOP + y + 8, button);
    }

    GuiGraphics clickLeftList(int row, int button) {
        // Rows are 18 pixels apart, starting 18 below the top and clicked 8 into the row; for
        // example, row 2 of the left list is at (186, 84).
        return click(LEFT + 58, TOP + 18 + row * 18 + 8, button);
    }

    GuiGraphics clickRightList(int row, int button) {
        // Rows follow the same spacing as the left list at x offset 198; row 0 is at (326, 48).
        return click(LEFT + 198, TOP + 18 + row * 18 + 8, button);
    }

    FilterRule serverRule(BlockPos pos) {
        return ((FilterBlockEntity) t.level.getBlockEntity(pos)).getRule();
    }

    @Test
    void aPlayerSetsAFilterByClicksAndTheServerFollows(@TempDir Path dir) {
        world(dir);
        open(FILTER);
        clickAt(48, 232, 0); // the oak logs in the hotbar list: the logs tag, the item, the mod tag
        // Left-clicking row 0, the logs tag, includes it. The rule is read straight from the
        // server entity, so each assertion shows what has reached the server.
        clickLeftList(0, 0);
        assertEquals(Set.of(tag("minecraft:logs")), serverRule(FILTER).includeTags);
        clickLeftList(1, 1);
        assertEquals(Set.of(Items.OAK_LOG), serverRule(FILTER).excludeItems, "right click: none -> exclude");
        // Two left clicks move the mod tag row from none to include and then to exclude.
        clickLeftList(2, 0);
        clickLeftList(2, 0);
        assertEquals(Set.of(tag("mod:minecraft")), serverRule(FILTER).excludeTags, "left click: include -> exclude");

        // the right-hand list: items first, then tags; the mode button shows tags only
        clickRightList(0, 1);
        assertEquals(Set.of(Items.OAK_LOG), serverRule(FILTER).includeItems, "right click: exclude -> include");
        // Two clicks on the button at (24, 174) reach the tags-only mode, which a drawn string T
        // on the next render confirms.
        clickAt(24, 174, 0);
        clickAt(24, 174, 0);
        assertTrue(click(0, 0, 0).calls.contains("drawString T"));
        // In tags-only mode row 0 is the logs tag, which is included, so a left click moves it to
        // exclude.
        clickRightList(0, 0);
        assertTrue(serverRule(FILTER).excludeTags.contains(tag("minecraft:logs")), "first tag row is the logs tag");

        // The button at (216, 175) lowers the priority on a left click, here from 1 to 0, and
        // raises it on a right click, as the copy test shows. The button at (233, 175) toggles
        // enabled.
        clickAt(216, 175, 0);
        assertEquals(0, serverRule(FILTER).priority);
        clickAt(233, 175, 0);
        assertFalse(serverRule(FILTER).enabled);
        // The reset button at (216, 192) acts only on the fifth click; four clicks leave the rule
        // unchanged.
        for (int i = 0; i < 4; i++) clickAt(216, 192, 0);
        assertEquals(1, serverRule(FILTER).includeItems.size(), "four clicks do not reset");
        clickAt(216, 192, 0);
        FilterRule reset = serverRule(FILTER);
        assertTrue(reset.includeItems.isEmpty() && reset.excludeTags.isEmpty() && reset.enabled && reset.priority == 1);
    }

    @Test
    void copyPasteAndTagDisplayMode(@TempDir Path dir) throws IOException {
        world(dir);
        open(FILTER);
        clickAt(48, 232, 0);
        clickLeftList(1, 0);
        clickAt(216, 175, 1); // priority 1 -> 2
        clickAt(233, 192, 0);
        // In this test the button at (233, 192) copies from FILTER, whose rule is set, and later
        // pastes into OTHER and into the reset FILTER. The clipboard text must parse to the same
        // JSON as the server rule.
        assertEquals(serverRule(FILTER).toJson(), JsonParser.parseString(t.game.client.keyboardHandler.getClipboard()));

        // The button at (7, 174) changes the tag display mode, and the new value, here 1, is
        // written to the client config straight away.
        clickAt(7, 174, 0);
        assertTrue(Files.readString(dir.resolve("config/sokosort-client.toml")).contains("tagDisplayMode = 1"));
        t.game.client.player.closeContainer();

        // OTHER takes the pasted rule, including the oak log and priority 2.
        open(OTHER);
        clickAt(233, 192, 0);
        assertEquals(Set.of(Items.OAK_LOG), serverRule(OTHER).includeItems);
        assertEquals(2, serverRule(OTHER).priority);

        t.game.client.screen.onClose();
        open(FILTER);
        for (int i = 0; i < 5; i++) clickAt(216, 192, 0);
        // Text that parses as JSON but is not a valid rule is refused with a chat message, and the
        // reset rule stays empty.
        t.game.client.keyboardHandler.setClipboard("{\"prio\": 1}");
        clickAt(233, 192, 0);
        assertEquals(Component.translatable("screen.sokosort.filter.invalid"), t.game.client.player.messages.get(0));
        assertTrue(serverRule(FILTER).includeItems.isEmpty());
    }

    @Test
    void presetsApplyUndoAndMerge(@TempDir Path dir) throws IOException {
        world(dir);
        // Presets are read from sokosort/presets in the game directory. A malformed file and an
        // empty one sit beside a valid gems preset whose filters field holds the rule as a string
        // in NBT text form.
        Path presets = dir.resolve("sokosort/presets");
        Files.createDirectories(presets);
        Files.writeString(presets.resolve("broken.json"), "{ not json");
        Files.writeString(presets.resolve("empty.json"), "");
        Files.writeString(presets.resolve("gems.json"), "{\"display_name\": \"Gems\"," // no tooltip
                + " \"filters\": \"{prio:2,enabled:1b,items_inc:[\\\"minecraft:diamond\\\"],items_exc:[],tags_inc:[],tags_exc:[]}\"}");
        open(FILTER);
        // Opening the screen writes template.json into the presets folder.
        assertTrue(Files.exists(presets.resolve("template.json")));
        t.game.client.resizeDisplay(512, 300); // the screen's init runs again
        clickAt(48, 232, 0);
        clickLeftList(1, 0); // the rule includes oak logs

        // The first click on the button at (7, 191) shows user presets, with gems as row 0. Row 1
        // holds nothing, so clicking it leaves the oak log rule as it was even after the resize
        // ran init again.
        clickAt(7, 191, 0); // user presets: gems (the broken and the empty file are skipped)
        clickLeftList(1, 0);
        assertEquals(Set.of(Items.OAK_LOG), serverRule(FILTER).includeItems, "each preset is listed once");
        clickLeftList(0, 0);
        assertEquals(Set.of(Items.DIAMOND), serverRule(FILTER).includeItems, "left click applies");
        clickLeftList(0, 0);
        assertEquals(Set.of(Items.OAK_LOG), serverRule(FILTER).includeItems, "second click undoes");
        clickLeftList(0, 1);
        assertEquals(Set.of(Items.OAK_LOG, Items.DIAMOND), serverRule(FILTER).includeItems, "right click merges");

        clickAt(7, 191, 0); // built-in presets: logs
        // Applying the built-in logs preset replaces the whole rule, so the items merged above are
        // gone.
        clickLeftList(0, 0);
        assertEquals(Set.of(tag("minecraft:logs")), serverRule(FILTER).includeTags);
        assertTrue(serverRule(FILTER).includeItems.isEmpty());

        // Saving two presets whose names use non-Latin characters must give two separate files;
        // loading the folder then returns three presets.
        FilterPresetManager.saveUserPreset(new FilterPreset("鉄", "", "", new FilterRule()), presets);
        FilterPresetManager.saveUserPreset(new FilterPreset("金", "", "", new FilterRule()), presets);
        assertEquals(3, FilterPresetManager.loadUserPresets(presets).size(), "names of other scripts keep their own files");
    }

    @Test
    void menuCyclesAndUpdatesForAnotherFilterAreRefused(@TempDir Path dir) {
        world(dir);
        open(FILTER);
        FilterMenu menu = (FilterMenu) t.game.client.player.containerMenu;
        assertEquals(FILTER, menu.getBlockPos(), "the client menu learns the position from data slots");
        // Forward cycling from unset goes include, exclude, none, which are the values 1, -1 and
        // 0.
        int[] forward = {1, -1, 0};
        for (int state : forward) {
            menu.cycleItem(Items.APPLE);
            assertEquals(state, menu.getItemState(Items.APPLE));
        }
        // Passing true cycles the other way from unset: exclude, include, none.
        int[] reverse = {-1, 1, 0};
        for (int state : reverse) {
            menu.cycleTag(tag("c:ingots"), true);
            assertEquals(state, menu.getTagState(tag("c:ingots")));
        }
        FilterRule rule = new FilterRule();
        rule.includeItems.add(Items.APPLE);
        // An update for OTHER is sent while FILTER's menu is open, and FILTER's rule must stay
        // empty.
        PacketDistributor.sendToServer(new FilterUpdateC2S(OTHER, rule.toTag()));
        assertTrue(serverRule(FILTER).includeItems.isEmpty(), "the open menu's filter takes no update for another position");
    }
}
