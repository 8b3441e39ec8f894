package art.suzusiro.sokosort.util;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility helper to verify whether items can be inserted into a destination handler and to
 * perform the actual extraction and insertion.
 */
public final class TransferHelper {
    private static final Logger LOGGER = LogManager.getLogger("art.suzusiro.sokosort.transfer.TransferHelper");

    private TransferHelper() {
    }

    /**
     * Check whether the destination handler can accept a single item of the sample stack. The
     * simulate flag of the underlying {@link IItemHandler} is used to avoid modifying the inventory
     * state during the probe.
     */
    public static boolean simulateInsert(IItemHandler dest, ItemStack sample) {
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "simulateInsert: sample=" + sample);
        ItemStack toInsert = sample.copyWithCount(1);
        for (int i = 0; i < dest.getSlots(); i++) {
            ItemStack existing = dest.getStackInSlot(i);
            if (existing.isEmpty() || ItemStack.isSameItemSameComponents(existing, toInsert)) {
                ItemStack remain = dest.insertItem(i, toInsert, true);
                if (remain.isEmpty()) {
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "simulateInsert: slot=" + i + " ok");
                    return true;
                }
            }
        }
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "simulateInsert: no space");
        return false;
    }

    /**
     * Extract up to {@code count} items from the provided handler. Items are removed from the
     * earliest slot from which anything can be extracted, and the extracted stack is returned.
     */
    public static ItemStack safeExtract(IItemHandler src, int count) {
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "safeExtract: count=" + count);
        for (int i = 0; i < src.getSlots(); i++) {
            ItemStack simulated = src.extractItem(i, count, true);
            if (!simulated.isEmpty()) {
                DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "safeExtract: slot=" + i + " extracted=" + simulated);
                return src.extractItem(i, count, false);
            }
        }
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "safeExtract: no item");
        return ItemStack.EMPTY;
    }

    /**
     * Insert the stack into the destination slot by slot on the real inventory and return
     * whatever could not be inserted.
     */
    public static ItemStack commitInsert(IItemHandler dest, ItemStack stack) {
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "commitInsert: stack=" + stack);
        ItemStack remaining = stack;
        for (int i = 0; i < dest.getSlots() && !remaining.isEmpty(); i++) {
            remaining = dest.insertItem(i, remaining, false);
        }
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "commitInsert: remain=" + remaining);
        return remaining;
    }
}
