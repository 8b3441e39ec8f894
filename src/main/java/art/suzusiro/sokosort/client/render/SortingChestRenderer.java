/*
 * Draws a sorting chest with the vanilla single-chest model parts and the mod's own texture. The
 * lid and lock are swung by the block entity's openness, interpolated for the current frame.
 */
package art.suzusiro.sokosort.client.render;

import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 仕分けチェストの描画。開閉度に合わせて蓋を回転させる。
 */
public class SortingChestRenderer implements BlockEntityRenderer<SortingChestBlockEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/entity/sorting_chest.png");

    private final ModelPart bottom;
    private final ModelPart lid;
    private final ModelPart lock;

    public SortingChestRenderer(BlockEntityRendererProvider.Context context) {
        // Bakes the vanilla chest layer, so the child names bottom, lid and lock must match that
        // model.
        ModelPart root = context.bakeLayer(ModelLayers.CHEST);
        this.bottom = root.getChild("bottom");
        this.lid = root.getChild("lid");
        this.lock = root.getChild("lock");
    }

    @Override
    public void render(SortingChestBlockEntity chest, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Eases the openness: at 0.5, 1 - 0.5 = 0.5, cubed gives 0.125, so the result is 0.875.
        // The lid moves fast at first and slows as it nears fully open.
        float open = 1.0F - chest.getOpenNess(partialTick);
        open = 1.0F - open * open * open;
        // At full openness (1.0) the angle is -π/2, a quarter turn upward. The lock copies the
        // angle so it stays attached to the lid.
        lid.xRot = -(open * ((float) Math.PI / 2.0F));
        lock.xRot = lid.xRot;

        // No pose translation or rotation is applied, so the model is drawn in the block's own
        // frame whatever the chest's orientation.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        bottom.render(poseStack, consumer, packedLight, packedOverlay);
        lid.render(poseStack, consumer, packedLight, packedOverlay);
        lock.render(poseStack, consumer, packedLight, packedOverlay);
    }
}
