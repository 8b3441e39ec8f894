/*
 * Searches breadth-first outward from a sorting chest through the per-level adjacency cache,
 * collecting every enabled filter whose rule matches the stack and whose faced block can take
 * items. The search is bounded by hop depth and by the number of dequeued positions, both read
 * from config on each call. Each match is paired with its faced position, and the list is ordered
 * by filter priority before being wrapped in a plan, which may be empty.
 */
package art.suzusiro.sokosort.routing;

import art.suzusiro.sokosort.block.FilterBlock;
import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.filter.Priority;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.registry.ModConfig;
import art.suzusiro.sokosort.util.DebugLog;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RouteFinder {
    private static final Logger LOGGER = LogManager.getLogger(RouteFinder.class);

    public static RoutePlan findRoute(SortingChestBlockEntity src, ItemStack stack) {
        Level level = src.getLevel();
        RoutingGraphCache cache = RoutingGraphCache.get(level);
        long start = src.getBlockPos().asLong();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        LongSet visited = new LongOpenHashSet();
        List<RoutePlan.RouteCandidate> list = new ArrayList<>();
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: start=" + src.getBlockPos() + " item=" + stack);
        // チェストからの深さが MAX_DEPTH を超える先、訪問数が MAX_NODES を超えた後は探索しない
        Long2IntMap depth = new Long2IntOpenHashMap();
        int maxDepth = ModConfig.MAX_DEPTH.get();
        int maxNodes = ModConfig.MAX_NODES.get();
        int visitedNodes = 0;
        queue.enqueue(start);
        visited.add(start);
        // Because of the post-increment, at most maxNodes positions are dequeued: with 3, the
        // counts 0, 1 and 2 pass and 3 fails. A value of zero or less processes nothing, not even
        // the start.
        while (!queue.isEmpty() && visitedNodes++ < maxNodes) {
            long id = queue.dequeueLong();
            BlockPos pos = BlockPos.of(id);
            BlockState bs = level.getBlockState(pos);
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: visit=" + pos + " state=" + bs);
            if (bs.is(ModBlocks.FILTER.get())) {
                var be = level.getBlockEntity(pos);
                // Filters are tested when dequeued, before the depth check, so filters at the
                // depth limit can still become candidates.
                if (be instanceof FilterBlockEntity fbe && fbe.isEnabled() && fbe.getRule().matches(stack)) {
                    Direction facing = bs.getValue(FilterBlock.FACING);
                    BlockPos dest = pos.relative(facing);
                    var destEntity = level.getBlockEntity(dest);
                    // Tries the face touching the filter first, then the side-less query; a plain
                    // Container block entity is also accepted.
                    IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, dest, facing.getOpposite());
                    if (handler == null) {
                        handler = level.getCapability(Capabilities.ItemHandler.BLOCK, dest, null);
                    }
                    if (handler != null || destEntity instanceof Container) {
                        list.add(new RoutePlan.RouteCandidate(fbe, dest));
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: candidate filter=" + pos + " chest=" + dest);
                    } else {
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: candidate missing handler dest=" + dest);
                    }
                }
            }
            // The start has no entry, so the map's default of 0 gives it depth 0. With maxDepth 2,
            // chest (0) to pipe (1) to filter (2) is checked, but nothing past the filter is
            // queued.
            if (depth.get(id) >= maxDepth) {
                continue;
            }
            for (long n : cache.neighbors(id, level)) {
                // add is true only on first sight, so each position is queued once and, in
                // breadth-first order, gets its fewest-hop depth.
                if (visited.add(n)) {
                    depth.put(n, depth.get(id) + 1);
                    queue.enqueue(n);
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: enqueue=" + BlockPos.of(n));
                }
            }
        }
        // List.sort is stable, so filters that compare equal keep discovery order, nearer first.
        list.sort((a, b) -> Priority.COMPARATOR.compare(a.filter(), b.filter()));
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "findRoute: candidates=" + list.size());
        return new RoutePlan(list);
    }
}
