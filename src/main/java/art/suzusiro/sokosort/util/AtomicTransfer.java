package art.suzusiro.sokosort.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.core.BlockPos;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Simple per-destination locking utility to enforce atomic item transfers.
 */
public final class AtomicTransfer {
    private static final Map<BlockPos, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private static final Logger LOGGER = LogManager.getLogger("art.suzusiro.sokosort.transfer.AtomicTransfer");

    private AtomicTransfer() {
    }

    /**
     * Acquire a lock for the destination position, returning an {@link AutoCloseable} that
     * unlocks it when closed.
     */
    public static AutoCloseable lock(BlockPos destPos) {
        ReentrantLock lock = LOCKS.computeIfAbsent(destPos, pos -> new ReentrantLock());
        lock.lock();
        // A lock dropped from the map by its last holder while this thread waited is stale: take the current one.
        while (LOCKS.get(destPos) != lock) {
            lock.unlock();
            lock = LOCKS.computeIfAbsent(destPos, pos -> new ReentrantLock());
            lock.lock();
        }
        // Effectively final copy of the lock finally held, for capture by the closer.
        ReentrantLock held = lock;
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "AtomicTransfer: lock acquired " + destPos);
        // Close exactly once, on the locking thread: ReentrantLock throws
        // IllegalMonitorStateException on unlock from another thread.
        return () -> {
            // Removed while still held: a thread that takes it afterwards finds it stale and retries.
            if (held.getHoldCount() == 1 && !held.hasQueuedThreads()) {
                // Reentrant holds on one position keep the entry until the outermost close, where
                // the hold count is 1.
                LOCKS.remove(destPos, held);
            }
            held.unlock();
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "AtomicTransfer: lock released " + destPos);
        };
    }
}
