/*
 * Gates repeated work per block position and dimension: postDelayed arms a countdown in a shared
 * static map, and shouldWorkThisTick checks it, letting untracked positions through.
 */
package art.suzusiro.sokosort.scheduler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WorkScheduler {
    private WorkScheduler() {}

    private static final Map<RetryKey, RetryEntry> queue = new HashMap<>();

    /**
     * Re-posting for a tracked position overwrites its schedule instead of adding an entry;
     * posting at now=100 with delay=20 makes 120 the first passing tick.
     */
    public static void postDelayed(Level level, BlockPos pos, long now, int delay, int retry) {
        RetryKey key = RetryKey.of(level, pos);
        RetryEntry entry = queue.get(key);
        if (entry == null) {
            entry = new RetryEntry(delay, retry, now + delay);
            queue.put(key, entry);
        } else {
            entry.delay = delay;
            entry.remaining = retry;
            entry.nextTick = now + delay;
        }
    }

    public static boolean shouldWorkThisTick(Level level, BlockPos pos, long now) {
        RetryKey key = RetryKey.of(level, pos);
        RetryEntry entry = queue.get(key);
        if (entry == null) return true;
        if (now < entry.nextTick) return false;
        // Each passing tick consumes one retry: retry=3, delay=20 posted at 100 passes ticks 120,
        // 140 and 160, then drops the entry so every later tick passes.
        entry.remaining--;
        if (entry.remaining <= 0) {
            queue.remove(key);
        } else {
            entry.nextTick = now + entry.delay;
        }
        return true;
    }

    private static class RetryEntry {
        int delay;
        int remaining;
        long nextTick;
        RetryEntry(int delay, int remaining, long nextTick) {
            this.delay = delay;
            this.remaining = remaining;
            this.nextTick = nextTick;
        }
    }

    private record RetryKey(ResourceKey<Level> dimension, BlockPos pos) {
        static RetryKey of(Level level, BlockPos pos) {
            return new RetryKey(level.dimension(), pos.immutable());
        }
    }
}
