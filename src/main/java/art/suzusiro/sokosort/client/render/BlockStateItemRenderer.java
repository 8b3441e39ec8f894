/*
 * Renders an item in one of two ways, depending on where it is shown. In GUI slots it draws a
 * single textured square from a fixed texture. Everywhere else it renders a supplied block state
 * through the block renderer. The texture and supplier are fixed at construction, and the supplier
 * is called again on every non-GUI render.
 */
package art.suzusiro.sokosort.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final ResourceLocation guiTexture;
    private final Supplier<BlockState> displayState;

    public BlockStateItemRenderer(ResourceLocation guiTexture, Supplier<BlockState> displayState) {
        // The parent needs the dispatcher and entity models from the running Minecraft instance,
        // so this must be constructed where that instance is available.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.guiTexture = guiTexture;
        this.displayState = displayState;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (context == ItemDisplayContext.GUI) {
            renderGuiIcon(stack, poseStack, buffer, packedLight, packedOverlay);
            return;
        }

        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                displayState.get(),
                poseStack,
                buffer,
                packedLight,
                packedOverlay
        );
    }

    private void renderGuiIcon(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // No-cull draws the quad whichever way it faces, so its vertex winding does not matter.
        // The foil buffer adds the enchantment glint when the stack has one.
        RenderType renderType = RenderType.entityCutoutNoCull(guiTexture);
        VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(buffer, renderType, true, stack.hasFoil());
        PoseStack.Pose pose = poseStack.last();
        // Packs block light and sky light both at their maximum of 15 (0xF0 is 15 << 4 in each
        // half), so the icon is fully lit whatever packedLight was passed.
        int guiLight = 0x00F000F0;

        // The quad spans 0 to 1 in x and y at depth 0.5. y = 1 pairs with v = 0, so the texture's
        // top row lands at the top; for example, corner (1, 0) samples the texture's bottom-right
        // (1, 1).
        addVertex(consumer, pose, 0.0F, 1.0F, 0.5F, 0.0F, 0.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 1.0F, 1.0F, 0.5F, 1.0F, 0.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 1.0F, 0.0F, 0.5F, 1.0F, 1.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 0.0F, 0.0F, 0.5F, 0.0F, 1.0F, guiLight, packedOverlay);
    }

    private static void addVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float u, float v, int packedLight, int packedOverlay) {
        // Opaque white leaves the texture colors unchanged, and the +z normal faces the viewer for
        // lighting.
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, 0.0F, 0.0F, 1.0F);
    }
}
