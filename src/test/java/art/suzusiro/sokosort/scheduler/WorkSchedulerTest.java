/*
 * Steps WorkScheduler.shouldWorkThisTick through rising game times at one position to check the
 * wait-then-retry plan that postDelayed sets up.
 */
package art.suzusiro.sokosort.scheduler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class WorkSchedulerTest {
    @Test
    void delayedWorkWaitsThenRunsItsRetriesAndEnds() {
        Level level = new MinecraftServer().overworld();
        BlockPos pos = new BlockPos(7, 1, 7);
        assertTrue(WorkScheduler.shouldWorkThisTick(level, pos, 100), "nothing queued: work");

        // Posted at time 100 with 3 and 2, work is allowed at 103 and 106, two retries three ticks
        // apart. From 107 on it is allowed every tick again.
        WorkScheduler.postDelayed(level, pos, 100, 3, 2);
        assertFalse(WorkScheduler.shouldWorkThisTick(level, pos, 101));
        assertFalse(WorkScheduler.shouldWorkThisTick(level, pos, 102));
        assertTrue(WorkScheduler.shouldWorkThisTick(level, pos, 103), "first retry");
        assertFalse(WorkScheduler.shouldWorkThisTick(level, pos, 104));
        assertTrue(WorkScheduler.shouldWorkThisTick(level, pos, 106), "second and last retry");
        assertTrue(WorkScheduler.shouldWorkThisTick(level, pos, 107), "retries used up: work every tick");
    }
}
