// Stand-in for Minecraft's ItemBlockRenderTypes: the chunk render layer of each block.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPE_BY_BLOCK = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        TYPE_BY_BLOCK.put(block, type);
    }

    /** The layer set for the state's block; null (the game's solid layer) when none was set. */
    @Nullable
    public static RenderType getChunkRenderType(BlockState state) {
        return TYPE_BY_BLOCK.get(state.getBlock());
    }
}
