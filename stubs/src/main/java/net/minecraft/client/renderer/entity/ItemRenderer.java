// Stand-in for Minecraft's ItemRenderer: only the buffer lookup; nothing glints.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {
    private ItemRenderer() {}

    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean noEntity, boolean glint) {
        return buffers.getBuffer(type);
    }
}
