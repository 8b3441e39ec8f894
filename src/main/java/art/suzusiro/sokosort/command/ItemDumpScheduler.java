/*
 * Drops one of every registered item, one item at a time, at a fixed position in a server level,
 * spreading the drops over server ticks. start fills a queue from the item registry, stores the
 * level and position, and subscribes the single shared instance to the event bus. Each post-tick
 * call then spawns the next queued item as an item entity and waits. Once the queue is empty, the
 * instance clears its level and unsubscribes itself.
 */
package art.suzusiro.sokosort.command;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 登録済み全アイテムを一定間隔で 1個ずつドロップする処理。
 */
public final class ItemDumpScheduler {
    private static final ItemDumpScheduler INSTANCE = new ItemDumpScheduler();

    private final Queue<Item> queue = new ArrayDeque<>();
    private ServerLevel level;
    private Vec3 pos;
    private int cooldown = 0;

    private ItemDumpScheduler() {
    }

    public static void start(ServerLevel level, Vec3 pos) {
        // Calling start again throws away whatever was still queued from an earlier run.
        INSTANCE.queue.clear();
        for (Item item : BuiltInRegistries.ITEM) {
            INSTANCE.queue.add(item);
        }
        INSTANCE.level = level;
        INSTANCE.pos = pos;
        // Zero lets the first drop happen on the very next tick.
        INSTANCE.cooldown = 0;
        NeoForge.EVENT_BUS.register(INSTANCE);
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (level == null) {
            return;
        }
        if (queue.isEmpty()) {
            level = null;
            NeoForge.EVENT_BUS.unregister(this);
            return;
        }
        // The post-decrement skips ticks while the count is above zero: after a drop sets 3, the
        // checks see 3, 2 and 1 and return, and then 0 lets the next drop through, so a drop
        // happens every fourth tick.
        if (cooldown-- > 0) {
            return;
        }

        Item item = queue.poll();
        ItemStack stack = new ItemStack(item, 1);
        ItemEntity entity = new ItemEntity(level, pos.x, pos.y, pos.z, stack);
        level.addFreshEntity(entity);
        // 次のドロップまで 3tick 待つ
        cooldown = 3;
    }
}
