// Stand-in for Minecraft's Minecraft: the integrated client. It shows one player's screens, keeps a copy of
// the server's level, a clipboard, and reads assets/ from the class path; nothing is drawn.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.loading.FMLLoader;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    @Nullable
    private static Minecraft instance;

    public final File gameDirectory;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    private final ResourceManager resourceManager = (path, filter) -> FMLLoader.listClasspathResources("assets", path, filter);
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private int guiWidth = 427;
    private int guiHeight = 240;

    /** Host: the game makes its client at start; here the host's entry point does. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Host: resizes the window (in GUI pixels); the open screen is laid out again. */
    public void resizeDisplay(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) screen.resize(this, width, height);
    }

    /** One client tick: the level's block entities, then the open screen. */
    public void tick() {
        if (level != null) level.tickEntities();
        if (screen != null) screen.tick();
    }
}
