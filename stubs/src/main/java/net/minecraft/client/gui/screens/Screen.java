// Stand-in for Minecraft's Screen: a full-window view holding widgets, sent mouse input and drawn each frame.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        init();
    }

    protected void init() {
    }

    public void resize(Minecraft minecraft, int width, int height) {
        init(minecraft, width, height);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) renderables.remove(renderable);
        children.remove(listener);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** The game dims or blurs what is behind the screen; nothing is drawn here. */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    // Widgets may be added or removed by a click, so input goes to a copy of the children.
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseReleased(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseDragged(mouseX, mouseY, button, dragX, dragY)) return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
        for (GuiEventListener child : List.copyOf(children)) {
            child.mouseMoved(mouseX, mouseY);
        }
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public static boolean hasShiftDown() {
        return Minecraft.getInstance().keyboardHandler.shiftDown;
    }
}
