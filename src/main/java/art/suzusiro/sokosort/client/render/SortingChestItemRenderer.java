/*
 * Supplies the sorting chest item's renderer. In GUI contexts it draws the flat item texture as
 * one full-bright quad. In every other display context it passes a single block entity, built once
 * in the constructor and never placed in a level, to the block entity render dispatcher, so the
 * item shows the chest model.
 */
package art.suzusiro.sokosort.client.render;

import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.registry.ModBlocks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SortingChestItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Shared by every non-GUI render call; it sits at the origin with the block's default state,
     * so every item shows the same default-state model.
     */
    private final SortingChestBlockEntity sortingChest;
    private static final ResourceLocation GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/item/sorting_chest.png");

    public SortingChestItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        // ワールドに置かない描画用の仕分けチェスト
        this.sortingChest = new SortingChestBlockEntity(BlockPos.ZERO, ModBlocks.SORTING_CHEST.get().defaultBlockState());
        // Marked removed because it serves only as a model source and belongs to no level.
        sortingChest.setRemoved();
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (context == ItemDisplayContext.GUI) {
            renderGuiIcon(stack, poseStack, buffer, packedLight, packedOverlay);
            return;
        }

        Minecraft.getInstance().getBlockEntityRenderDispatcher().renderItem(sortingChest, poseStack, buffer, packedLight, packedOverlay);
    }

   private static void renderGuiIcon(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer,
        int packedLight, int packedOverlay) {
        RenderType renderType = RenderType.entityCutoutNoCull(GUI_TEXTURE);
        // Adds the enchantment glint layer only when the stack has foil.
        VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(buffer, renderType, true, stack.hasFoil());
        PoseStack.Pose pose = poseStack.last();

        // Packed light with block and sky light both at 15, so the icon is fully lit whatever
        // light value was passed in.
        int guiLight = 0x00F000F0;

        // Unit quad at depth 0.5 facing +Z, wound top-left, top-right, bottom-right, bottom-left;
        // v is 0 at y=1, so the texture's top row lands on the quad's upper edge.
        addVertex(consumer, pose, 0.0F, 1.0F, 0.5F, 0.0F, 0.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 1.0F, 1.0F, 0.5F, 1.0F, 0.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 1.0F, 0.0F, 0.5F, 1.0F, 1.0F, guiLight, packedOverlay);
        addVertex(consumer, pose, 0.0F, 0.0F, 0.5F, 0.0F, 1.0F, guiLight, packedOverlay);
    }

    /**
     * Emits one opaque white vertex; the pose transforms the normal along with the position.
     */
    private static void addVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float u, float v, int packedLight, int packedOverlay) {
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, 0.0F, 0.0F, 1.0F);
    }
}
