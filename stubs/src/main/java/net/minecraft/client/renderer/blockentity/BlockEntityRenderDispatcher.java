// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds a block entity's renderer and calls it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final EntityModelSet entityModels;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(EntityModelSet entityModels) {
        this.entityModels = entityModels;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.get(type);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(entityModels));
        });
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Passes a fixed light and no overlay, where the game reads the light at the block
        // entity's position.
        if (renderer != null) renderer.render(blockEntity, partialTick, poseStack, bufferSource, 0xF000F0, 0);
    }

    public <E extends BlockEntity> boolean renderItem(E blockEntity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return true;
        renderer.render(blockEntity, 0.0F, poseStack, bufferSource, packedLight, packedOverlay);
        return false;
    }
}
