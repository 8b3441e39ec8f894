// Stand-in for Minecraft's Bootstrap: registers the vanilla content once.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        Object[] touched = {Blocks.AIR, Items.AIR, BlockEntityType.CHEST};
    }
}
