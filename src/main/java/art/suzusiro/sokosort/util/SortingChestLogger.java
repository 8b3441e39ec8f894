/*
 * Writes one plain-text status file per Sorting Chest in a server level. dump reads the monitor
 * event log once into JSON objects. For each chest in that level it walks the routing graph to
 * collect reachable filter blocks, describes each filter's facing, destination block and rule,
 * then appends the last 50 monitor events that match the chest. If the output directory can't be
 * created, or the event log can't be read, dump writes nothing or lists no events instead of
 * throwing; a failed write skips only that chest's file.
 */
package art.suzusiro.sokosort.util;

import art.suzusiro.sokosort.block.FilterBlock;
import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.routing.RoutingGraphCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import it.unimi.dsi.fastutil.longs.LongList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility for dumping Sorting Chest status to log files.
 */
public final class SortingChestLogger {
    /**
     * Relative to the process working directory; created at the start of every dump.
     */
    private static final Path LOG_DIR = Paths.get("sorting_chest", "log");
    private static final String DEFAULT_CHEST_STEM = "chest-monitor";

    private SortingChestLogger() {
    }

    /**
     * Dump all Sorting Chests in the given level to files.
     */
    public static void dump(ServerLevel level) {
        try {
            Files.createDirectories(LOG_DIR);
        } catch (IOException e) {
            // ignore
            return;
        }

        // One timestamp with second resolution is shared by every file in this dump, so two dumps
        // in the same second produce the same names and the later write replaces the earlier file.
        String timestamp = LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        // Read once here and filtered per chest below, so the monitor log is not reread for each
        // chest.
        List<JsonObject> events = readMonitorEvents();
        String dimensionId = level.dimension().location().toString();
        for (SortingChestBlockEntity chest : SortingChestBlockEntity.getInstances()) {
            // Reference comparison, so chests registered in other levels are skipped.
            if (chest.getLevel() != level)
                continue;

            BlockPos cpos = chest.getBlockPos();
            // A chest at (10, 64, -3) gives SortingChest_10_64_-3_<timestamp>.log.
            String fileName = String.format("SortingChest_%d_%d_%d_%s.log",
                    cpos.getX(), cpos.getY(), cpos.getZ(), timestamp);
            Path file = LOG_DIR.resolve(fileName);
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("SortingChest @ ")
                        .append(cpos)
                        .append(" dimension=")
                        .append(dimensionId)
                        .append(System.lineSeparator());

                List<BlockPos> filters = findConnectedFilters(level, cpos);
                sb.append("Connected Filters:").append(System.lineSeparator());
                for (BlockPos fp : filters) {
                    BlockState state = level.getBlockState(fp);
                    // findConnectedFilters returns only positions whose state is the filter block,
                    // so FACING is present here.
                    Direction facing = state.getValue(FilterBlock.FACING);
                    BlockPos dest = fp.relative(facing);
                    BlockState destState = level.getBlockState(dest);
                    FilterBlockEntity fbe = (FilterBlockEntity) level.getBlockEntity(fp);
                    String ruleStr = formatRule(fbe.rule);
                    sb.append(" - ").append(fp)
                            .append(" facing=").append(facing)
                            .append(" dest=").append(dest)
                            .append(" ").append(destState)
                            .append(" ").append(ruleStr)
                            .append(System.lineSeparator());
                }

                sb.append("--------------------------------").append(System.lineSeparator());
                // An event matches only when its "chest" string equals toShortString of this
                // chest, e.g. "10, 64, -3". Missing keys read as empty strings, which never equal
                // a real dimension id.
                List<JsonObject> relevant = events.stream()
                        .filter(obj -> dimensionId.equals(getString(obj, "dimension")))
                        .filter(obj -> cpos.toShortString().equals(getString(obj, "chest")))
                        .collect(Collectors.toList());
                // Keeps the tail of the list: with 120 matching events fromIndex is 70 and events
                // 70 to 119 are written; with 30 it is 0 and all 30 are written.
                int fromIndex = Math.max(0, relevant.size() - 50);
                sb.append("Recent Events (last ")
                        .append(relevant.size() - fromIndex)
                        .append("):")
                        .append(System.lineSeparator());
                for (int i = fromIndex; i < relevant.size(); i++) {
                    sb.append(formatEvent(relevant.get(i))).append(System.lineSeparator());
                }

                // CREATE together with TRUNCATE_EXISTING replaces any file of the same name
                // instead of appending to it.
                Files.writeString(file, sb.toString(),
                        StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING);
            } catch (IOException e) {
                // ignore individual write errors
            }
        }
    }

    /**
     * Yields one object per non-blank line that parses as a JSON object, in file order; other
     * lines are dropped. A missing file or a read error gives an empty list.
     */
    private static List<JsonObject> readMonitorEvents() {
        Path monitorLog = monitorLogPath();
        if (!Files.exists(monitorLog)) {
            return List.of();
        }

        try {
            return Files.readAllLines(monitorLog).stream()
                    .filter(line -> !line.isBlank())
                    .map(line -> parseJson(line))
                    .filter(obj -> obj != null)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    /**
     * Each part is looked up as system property first, then environment variable, then default;
     * with nothing set the path is sokosort/chest-monitor.log.
     */
    private static Path monitorLogPath() {
        String dir = System.getProperty("sokosort.log.dir",
                System.getenv().getOrDefault("SOKOSORT_LOG_DIR", "sokosort"));
        String stem = System.getProperty("sokosort.log.chest-stem",
                System.getenv().getOrDefault("SOKOSORT_LOG_CHEST_STEM", DEFAULT_CHEST_STEM));
        return Paths.get(dir, stem + ".log");
    }

    /**
     * A valid non-object line such as an array makes getAsJsonObject throw IllegalStateException;
     * both cases return null, which readMonitorEvents filters out.
     */
    private static JsonObject parseJson(String line) {
        try {
            return JsonParser.parseString(line).getAsJsonObject();
        } catch (IllegalStateException | JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * An absent key or a null object yields an empty string, so callers can compare and print
     * without null checks.
     */
    private static String getString(JsonObject obj, String key) {
        if (obj != null && obj.has(key)) {
            return obj.get(key).getAsString();
        }
        return "";
    }

    /**
     * Every field is printed even when absent, leaving nothing after its '='.
     */
    private static String formatEvent(JsonObject event) {
        StringBuilder sb = new StringBuilder();
        sb.append("tick=").append(getString(event, "tick"));
        sb.append(" event=").append(getString(event, "event"));
        sb.append(" detail=").append(getString(event, "detail"));
        sb.append(" filter=").append(getString(event, "filter"));
        sb.append(" dest=").append(getString(event, "dest"));
        sb.append(" item=").append(getString(event, "item"));
        sb.append(" count=").append(getString(event, "count"));
        sb.append(" reason=").append(getString(event, "reason"));
        return sb.toString();
    }

    /**
     * Breadth-first search from the chest over RoutingGraphCache neighbors. The walk continues
     * through filters and every other neighbor, so filters behind other filters are found too. The
     * result is in discovery order, and the start position is never included.
     */
    private static List<BlockPos> findConnectedFilters(Level level, BlockPos start) {
        Set<Long> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> result = new ArrayList<>();
        queue.add(start);
        visited.add(start.asLong());
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            LongList neighbors = RoutingGraphCache.get(level).neighbors(pos.asLong(), level);
            for (long l : neighbors) {
                // Set.add returns false for a position already seen, so each position is queued at
                // most once and cycles in the graph still end the loop.
                if (!visited.add(l))
                    continue;
                BlockPos next = BlockPos.of(l);
                if (level.getBlockState(next).is(ModBlocks.FILTER.get())) {
                    result.add(next);
                }
                queue.add(next);
            }
        }
        return result;
    }

    private static String formatTags(Set<TagKey<Item>> tags) {
        // Renders as a bracketed list of tag ids, in the set's iteration order.
        return tags.stream().map(t -> t.location().toString()).toList().toString();
    }

    private static String formatItems(Set<Item> items) {
        // Items are shown by their registry id, e.g. namespace:path.
        return items.stream().map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).toList().toString();
    }

    /**
     * Renders the rule's include/exclude sets, enabled flag and priority on one line.
     */
    private static String formatRule(FilterRule rule) {
        return "incItems=" + formatItems(rule.includeItems) +
                " excItems=" + formatItems(rule.excludeItems) +
                " incTags=" + formatTags(rule.includeTags) +
                " excTags=" + formatTags(rule.excludeTags) +
                " enabled=" + rule.enabled +
                " priority=" + rule.priority;
    }
}
