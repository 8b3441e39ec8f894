/*
 * Starts one game in a temporary directory and checks that every registration the mod makes took
 * effect: blocks, block entity types, items, menus, both config files, the two network payload
 * types and the root command. A sorting chest is then placed through TestGame to check the parts
 * that need a live block entity: the item handler capability, the block entity renderer and the
 * custom item renderers.
 */
package art.suzusiro.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.suzusiro.sokosort.client.render.BlockStateItemRenderer;
import art.suzusiro.sokosort.client.render.SortingChestItemRenderer;
import art.suzusiro.sokosort.network.packet.FilterSyncS2C;
import art.suzusiro.sokosort.network.packet.FilterUpdateC2S;
import art.suzusiro.sokosort.registry.ModBlocks;
import art.suzusiro.sokosort.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {
    /**
     * Builds ids in the sokosort namespace, so each registry lookup below checks the mod's own
     * entries and not vanilla ones.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("sokosort", path);
    }

    @Test
    void hostLoadsEveryPartOfTheMod(@TempDir Path dir) {
        TestGame t = new TestGame(dir);
        // Each of the three blocks must have both a block and a block entity type under the same
        // path; the path is passed as the failure message, which names the missing one.
        for (String block : new String[] {"sorting_chest", "pipe", "filter"}) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(id(block)), block);
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id(block)), block);
        }
        for (String item : new String[] {"sorting_chest", "pipe", "filter", "logic_core", "sorting_core"}) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(id("sorting_chest")) && BuiltInRegistries.MENU.containsKey(id("filter")));
        // The common and client config files are expected to be written into the game directory's
        // config folder while the game starts.
        assertTrue(Files.exists(dir.resolve("config/sokosort-common.toml")));
        assertTrue(Files.exists(dir.resolve("config/sokosort-client.toml")));
        // The two payload types are checked with opposite flags, one for each direction their
        // names give.
        assertTrue(NetworkRegistry.isRegistered(FilterUpdateC2S.TYPE, true));
        assertTrue(NetworkRegistry.isRegistered(FilterSyncS2C.TYPE, false));
        assertNotNull(t.game.server.getCommands().getDispatcher().getRoot().getChild("sokosort"));

        // Using the item on the top face of an air position places the chest at that position
        // itself, because air can be replaced; the final assertion confirms this.
        BlockPos pos = new BlockPos(0, 1, 0);
        t.place(ModItems.SORTING_CHEST_ITEM.get(), pos);
        assertNotNull(t.handler(pos, Direction.UP), "item handler capability");
        assertNotNull(t.game.client.getBlockEntityRenderDispatcher().getRenderer(t.chest(pos)), "block entity renderer");
        assertInstanceOf(SortingChestItemRenderer.class, IClientItemExtensions.of(ModItems.SORTING_CHEST_ITEM.get()).getCustomRenderer());
        assertInstanceOf(BlockStateItemRenderer.class, IClientItemExtensions.of(ModItems.PIPE_ITEM.get()).getCustomRenderer());
        assertEquals(ModBlocks.SORTING_CHEST.get(), t.level.getBlockState(pos).getBlock());
    }
}
