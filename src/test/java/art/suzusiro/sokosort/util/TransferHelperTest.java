/*
 * Tests TransferHelper on NeoForge ItemStackHandlers. simulateInsert only reports whether some
 * slot would take the stack, and commitInsert fills slots in order and returns what did not fit.
 */
package art.suzusiro.sokosort.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TransferHelperTest {
    @BeforeAll
    static void bootstrap() {
        Bootstrap.bootStrap();
    }

    @Test
    void simulateChangesNothingAndFailsWhenNoSlotTakesTheItem() {
        ItemStackHandler dest = new ItemStackHandler(1);
        // The simulation answers true for an empty slot but leaves that slot empty.
        assertTrue(TransferHelper.simulateInsert(dest, new ItemStack(Items.APPLE, 5)));
        assertTrue(dest.getStackInSlot(0).isEmpty());

        dest.setStackInSlot(0, new ItemStack(Items.DIAMOND, 1));
        assertFalse(TransferHelper.simulateInsert(dest, new ItemStack(Items.APPLE)));
        dest.setStackInSlot(0, new ItemStack(Items.APPLE, 64));
        // Slot 0 already holds 64 apples, a full stack, so nothing more fits.
        assertFalse(TransferHelper.simulateInsert(dest, new ItemStack(Items.APPLE)), "a full stack takes no more");
    }

    @Test
    void commitInsertFillsSlotsInOrderAndReturnsTheRest() {
        ItemStackHandler dest = new ItemStackHandler(2);
        dest.setStackInSlot(0, new ItemStack(Items.APPLE, 60));
        // From 100 apples, slot 0 goes from 60 to 64 taking 4, and slot 1 takes 64. That leaves
        // 100 - 4 - 64 = 32 returned.
        ItemStack rest = TransferHelper.commitInsert(dest, new ItemStack(Items.APPLE, 100));
        assertEquals(64, dest.getStackInSlot(0).getCount());
        assertEquals(64, dest.getStackInSlot(1).getCount());
        assertEquals(32, rest.getCount());
    }
}
