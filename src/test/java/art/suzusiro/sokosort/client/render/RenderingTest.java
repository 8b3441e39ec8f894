/*
 * Checks the mod's client rendering through a started game. It covers the sorting chest's lid
 * animation and sounds as the chest opens and closes, and the custom item renderers, which draw a
 * flat icon in the GUI and the block model in other contexts. It also checks the chunk render type
 * of all three blocks. Assertions read what was recorded in the buffer source's vertices, the
 * block renderer's rendered list and the level's played sounds.
 */
package art.suzusiro.sokosort.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import art.suzusiro.sokosort.TestGame;
import art.suzusiro.sokosort.blockentity.SortingChestBlockEntity;
import art.suzusiro.sokosort.block.PipeBlock;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderingTest {
    static final BlockPos CHEST = new BlockPos(0, 1, 0);

    static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("sokosort", path);
    }

    /**
     * Renders the chest entity at partial tick 1.0 and then reads the x rotation of the lid part
     * from the chest model layer, giving the lid angle after that render.
     */
    static float lidAngle(Minecraft client, SortingChestBlockEntity chest) {
        client.getBlockEntityRenderDispatcher().render(chest, 1.0F, new PoseStack(), new MultiBufferSource.BufferSource());
        return client.getEntityModels().bakeLayer(ModelLayers.CHEST).getChild("lid").xRot;
    }

    @Test
    void theLidOpensAndClosesWithTheChest(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        t.place(ModItems.SORTING_CHEST_ITEM.get(), CHEST);
        Minecraft client = t.game.client;
        // The client level's copy of the block entity is read, because that copy is the one whose
        // openness is checked.
        SortingChestBlockEntity shown = (SortingChestBlockEntity) client.level.getBlockEntity(CHEST);

        t.use(CHEST);
        // Openness rises evenly while the chest is open: 0.5 after five ticks and 1.0 after ten.
        // At 1.0 the lid is rotated by minus pi over two, a quarter turn.
        t.tick(5);
        assertEquals(0.5F, shown.getOpenNess(1.0F), 1e-4);
        t.tick(5);
        assertEquals(1.0F, shown.getOpenNess(1.0F), 1e-4);
        assertEquals(-(float) Math.PI / 2, lidAngle(client, shown), 1e-4);

        client.player.closeContainer();
        // Ten ticks after closing, openness and lid rotation are both back to 0. Only one open
        // sound and one close sound were played, in that order.
        t.tick(10);
        assertEquals(0.0F, shown.getOpenNess(1.0F), 1e-4);
        assertEquals(0.0F, lidAngle(client, shown), 1e-4);
        assertEquals(List.of(SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE), t.level.playedSounds);
    }

    static MultiBufferSource.BufferSource draw(Item item, ItemDisplayContext context) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Each draw uses a new buffer source, so its vertices hold only that item's render types;
        // the light and overlay values are passed through as given.
        IClientItemExtensions.of(item).getCustomRenderer().renderByItem(new ItemStack(item), context, new PoseStack(), buffers, 0xF000F0, 0);
        return buffers;
    }

    @Test
    void itemsDrawTheirIconInTheGuiAndTheirBlockElsewhere(@TempDir Path dir) {
        Minecraft client = new TestGame(dir).game.client;
        // In the GUI each item draws four vertices, one quad, with its own item texture. On the
        // ground, the sorting chest draws only with the entity chest texture.
        assertEquals(4, draw(ModItems.SORTING_CHEST_ITEM.get(), ItemDisplayContext.GUI).vertices
                .get(RenderType.entityCutoutNoCull(texture("textures/item/sorting_chest.png"))));
        assertEquals(4, draw(ModItems.PIPE_ITEM.get(), ItemDisplayContext.GUI).vertices
                .get(RenderType.entityCutoutNoCull(texture("textures/item/pipe.png"))));
        assertEquals(Set.of(RenderType.entityCutout(texture("textures/entity/sorting_chest.png"))),
                draw(ModItems.SORTING_CHEST_ITEM.get(), ItemDisplayContext.GROUND).vertices.keySet(), "elsewhere: the chest itself");

        // In the fixed context the pipe and filter items go through the block renderer. The pipe
        // is drawn with its east and west sides set and the filter in its default state, recorded
        // in draw order.
        draw(ModItems.PIPE_ITEM.get(), ItemDisplayContext.FIXED);
        draw(ModItems.FILTER_ITEM.get(), ItemDisplayContext.FIXED);
        assertEquals(List.of(ModBlocks.PIPE.get().defaultBlockState().setValue(PipeBlock.EAST, true).setValue(PipeBlock.WEST, true),
                ModBlocks.FILTER.get().defaultBlockState()), client.getBlockRenderer().rendered);
        // All three blocks are expected to use the cutout chunk render type.
        for (var block : List.of(ModBlocks.SORTING_CHEST.get(), ModBlocks.PIPE.get(), ModBlocks.FILTER.get())) {
            assertEquals(RenderType.cutout(), ItemBlockRenderTypes.getChunkRenderType(block.defaultBlockState()));
        }
    }
}
