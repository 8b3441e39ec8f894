/*
 * Drives the sorting chest screen through a TestGame. It places a chest, fills chest and player
 * slots, opens the screen by using the block, then clicks slots at computed window positions and
 * checks the item handler and the player inventory. The click helper turns a position in the
 * 194x222 screen into a window position with the screen's scale. That lets the second half shrink
 * the window to 150x180 and check that clicks, the tooltip and the background blit still line up.
 * The width and height fields are shared by click and the resize call, so both must change
 * together.
 */
package art.suzusiro.sokosort.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.suzusiro.sokosort.TestGame;
import art.suzusiro.sokosort.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SortingChestScreenTest {
    static final BlockPos CHEST = new BlockPos(0, 1, 0);
    /**
     * Window size read by click; a full-size window is wider and taller than 194x222, so the scale
     * stays 1.
     */
    int width = 427;
    int height = 240;

    /** Clicks the middle of the slot at (x, y) of the 194x222 screen, scaled down when the window is smaller. */
    void click(TestGame t, int x, int y) {
        // At 427x240 the ratios are about 2.2 and 1.08, so the min with 1 gives 1. At 150x180 they
        // are 0.773 and 0.811, giving 0.773.
        float scale = Math.min(1, Math.min(width / 194f, height / 222f));
        // Centres the screen in the unscaled window: (427 - 194) / 2 = 116.5, truncated to 116. At
        // scale 0.773 it is (194 - 194) / 2 = 0.
        int left = (int) ((width / scale - 194) / 2);
        // (240 - 222) / 2 = 9 at full size. At 150x180 it is (232.8 - 222) / 2 = 5.4, truncated to
        // 5.
        int top = (int) ((height / scale - 222) / 2);
        // The +8 aims at the middle of a 16-pixel slot, and multiplying by scale maps the screen
        // position back to window pixels.
        t.game.client.screen.mouseClicked((left + x + 8) * scale, (top + y + 8) * scale, 0);
    }

    /**
     * Sums the counts of every slot holding the item, so a stack split over several slots is
     * counted whole.
     */
    static int count(Inventory inventory, net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(item)) count += inventory.getItem(i).getCount();
        }
        return count;
    }

    @Test
    void theScreenShowsTheChestAndClicksMoveItems(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        t.place(ModItems.SORTING_CHEST_ITEM.get(), CHEST);
        ItemStackHandler chest = t.chest(CHEST).getItemHandler();
        chest.setStackInSlot(40, new ItemStack(Items.APPLE, 3));
        t.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        t.player.getInventory().setItem(1, new ItemStack(Items.OAK_LOG, 7));
        t.use(CHEST);
        SortingChestScreen screen = assertInstanceOf(SortingChestScreen.class, t.game.client.screen);
        // The menu's slot 40 on the client must already hold the 3 apples put into the server-side
        // handler.
        assertEquals(3, screen.getMenu().slots.get(40).getItem().getCount(), "the client shows what the server has");

        click(t, 8, 197);   // hotbar slot 0: pick up the diamonds
        click(t, 26, 36);   // input row 1, column 1: slot 7
        assertEquals(5, chest.getStackInSlot(7).getCount());

        // This is the field the screen reads for shift. It is reset after the click, or every
        // later click would also be a shift-click.
        t.game.client.keyboardHandler.shiftDown = true;
        click(t, 152, 36);  // isolation slot 40 to the player
        assertEquals(3, count(t.player.getInventory(), Items.APPLE));
        t.game.client.keyboardHandler.shiftDown = false;

        GuiGraphics graphics = new GuiGraphics(t.game.client, new MultiBufferSource.BufferSource());
        // With scale 1, left 116 and top 9, the mouse at (121, 14) is 5 pixels into the screen's
        // top-left corner.
        screen.render(graphics, 116 + 5, 9 + 5, 0);
        assertTrue(graphics.calls.contains("renderTooltip Left: input slots. Right: isolated items that no filter takes."));

        width = 150;
        height = 180;
        // The fields are set first so the clicks below use the new 0.773 scale and the top offset
        // of 5.
        t.game.client.resizeDisplay(width, height);
        click(t, 26, 197);  // hotbar slot 1: the logs
        click(t, 44, 36);   // slot 8
        assertEquals(7, chest.getStackInSlot(8).getCount(), "a click on the scaled screen lands on the slot under it");
        graphics = new GuiGraphics(t.game.client, new MultiBufferSource.BufferSource());
        screen.render(graphics, 0, 0, 0);
        // 222 * 0.773 is about 171.6, drawn as 172 high; the top offset 5 * 0.773 is about 3.9,
        // drawn at 4.
        assertTrue(graphics.calls.contains("blit sokosort:textures/gui/container/sorting_chest.png at 0,4 size 150x172"),
                "the background shrinks with the slots: " + graphics.calls);

        // Every empty input slot gets a full stack of stone, so the input area has no room left
        // for the apples.
        for (int slot = 0; slot < 36; slot++) {
            if (chest.getStackInSlot(slot).isEmpty()) chest.setStackInSlot(slot, new ItemStack(Items.STONE, 64));
        }
        t.tick(1);
        t.game.client.keyboardHandler.shiftDown = true;
        click(t, 8 + 8 * 18, 197); // shift-click the apples: input is full and isolation takes nothing from here
        assertEquals(3, count(t.player.getInventory(), Items.APPLE));
        // Neither slot 36 nor slot 53 may receive the apples.
        assertTrue(chest.getStackInSlot(36).isEmpty() && chest.getStackInSlot(53).isEmpty());
    }
}
