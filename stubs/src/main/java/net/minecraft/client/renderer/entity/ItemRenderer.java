// Stand-in for Minecraft's ItemRenderer: here only the buffer lookup used by custom item renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {
    private ItemRenderer() {
    }

    /** Nothing glints in the stand-in, so the glint layer is left out. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource bufferSource, RenderType renderType, boolean noEntity, boolean withGlint) {
        return bufferSource.getBuffer(renderType);
    }
}
