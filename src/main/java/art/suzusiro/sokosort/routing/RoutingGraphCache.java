/*
 * Keeps one lazily filled adjacency table per level, mapping packed block positions to the
 * positions they link to among chests, pipes, filters and the blocks filters feed. The first
 * neighbors query for a position reads the surrounding blocks and stores the list. Later queries
 * reuse that list until invalidateAround clears it, so block changes must be followed by an
 * invalidation for searches to see them. Each invalidation also bumps a counter callers can read.
 */
package art.suzusiro.sokosort.routing;

import art.suzusiro.sokosort.block.FilterBlock;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.util.DebugLog;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RoutingGraphCache {
    /**
     * Weak keys let a level's cache be dropped once the level object is otherwise unreferenced.
     */
    private static final Map<Level, RoutingGraphCache> INSTANCES = new WeakHashMap<>();

    /**
     * Keys are BlockPos.asLong values; a stored list, even an empty one, marks a position as
     * already scanned.
     */
    private final Long2ObjectMap<LongList> adjacency = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<NodeRecord> node = new Long2ObjectOpenHashMap<>();
    private long graphVersion = 0L;
    private static final Logger LOGGER = LogManager.getLogger(RoutingGraphCache.class);

    public static RoutingGraphCache get(Level level) {
        return INSTANCES.computeIfAbsent(level, lvl -> new RoutingGraphCache());
    }

    /**
     * Links are one-way. A chest links to adjacent pipes and filters but not to chests, and pipes
     * link to all three kinds. Filters link to all three plus the faced block when it accepts
     * items. Any other block gets a cached empty list, so a faced container is reached but never
     * expanded. The returned list is the cached instance itself.
     */
    public LongList neighbors(long pos, Level level) {
        return adjacency.computeIfAbsent(pos, key -> {
            LongArrayList adj = new LongArrayList();
            BlockPos blockPos = BlockPos.of(pos);
            BlockState bs = level.getBlockState(blockPos);
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: start pos=" + blockPos + " state=" + bs);
            if (bs.is(ModBlocks.SORTING_CHEST.get())) {
                for (Direction d : Direction.values()) {
                    BlockPos np = blockPos.relative(d);
                    BlockState nbs = level.getBlockState(np);
                    if (nbs.is(ModBlocks.PIPE.get()) || nbs.is(ModBlocks.FILTER.get())) {
                        adj.add(np.asLong());
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: chest->" + nbs.getBlock().getName().getString() + " " + np);
                    }
                }
            } else if (bs.is(ModBlocks.PIPE.get())) {
                for (Direction d : Direction.values()) {
                    BlockPos np = blockPos.relative(d);
                    BlockState nbs = level.getBlockState(np);
                    if (nbs.is(ModBlocks.PIPE.get()) || nbs.is(ModBlocks.SORTING_CHEST.get()) || nbs.is(ModBlocks.FILTER.get())) {
                        adj.add(np.asLong());
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: pipe->" + nbs.getBlock().getName().getString() + " " + np);
                    }
                }
            } else if (bs.is(ModBlocks.FILTER.get())) {
                Direction facing = bs.getValue(FilterBlock.FACING);
                DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: filter facing=" + facing);
                for (Direction d : Direction.values()) {
                    BlockPos np = blockPos.relative(d);
                    BlockState nbs = level.getBlockState(np);
                    if (nbs.is(ModBlocks.PIPE.get()) || nbs.is(ModBlocks.FILTER.get()) || nbs.is(ModBlocks.SORTING_CHEST.get())) {
                        adj.add(np.asLong());
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: filter->" + nbs.getBlock().getName().getString() + " " + np);
                    } else if (d == facing) {
                        // The faced block is linked only if it exposes an item handler or is a container.
                        IItemHandler capability = level.getCapability(Capabilities.ItemHandler.BLOCK, np, facing.getOpposite());
                        if (capability == null) {
                            capability = level.getCapability(Capabilities.ItemHandler.BLOCK, np, null);
                        }
                        var destEntity = level.getBlockEntity(np);
                        if (capability != null || destEntity instanceof Container) {
                            adj.add(np.asLong());
                            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: filter->chest " + np);
                        } else {
                            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "neighbors: filter has no handler at " + np);
                        }
                    }
                }
            }
            return adj;
        });
    }

    /**
     * Clears the 27 positions of the 3x3x3 cube centered on pos. A position's list depends only on
     * its own block and its six face neighbors, so every list that could change lies in that cube.
     * For example, a change at (0,0,0) clears (1,0,0), whose list read (0,0,0).
     */
    public void invalidateAround(BlockPos pos) {
        // Bumped on every call, even when nothing near pos was cached.
        graphVersion++;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    long key = BlockPos.asLong(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    adjacency.remove(key);
                    node.remove(key);
                }
    }

    /**
     * Starts at 0 and only grows, so a caller holding an older value knows an invalidation has
     * happened since.
     */
    public long currentVersion() { return graphVersion; }

    private static class NodeRecord {}
}
