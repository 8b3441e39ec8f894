// Stand-in for Minecraft's Screen: draws its widgets and passes them input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) { widgets.remove(widget); }

    public void render(GuiGraphics g, int mx, int my, float pt) {
        renderBackground(g, mx, my, pt);
        widgets.forEach(w -> ((Renderable) w).render(g, mx, my, pt));
    }

    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    // First taker wins; a click may change the list.
    private boolean forward(Predicate<GuiEventListener> event) { return List.copyOf(widgets).stream().anyMatch(event); }

    /**
     * The widget that takes a click gets no focus or drag state here, unlike Minecraft's screen.
     */
    public boolean mouseClicked(double x, double y, int button) { return forward(w -> w.mouseClicked(x, y, button)); }

    public boolean mouseReleased(double x, double y, int button) { return forward(w -> w.mouseReleased(x, y, button)); }

    /**
     * Drags go to every widget until one takes them; Minecraft sends drags only to the focused
     * widget.
     */
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        return forward(w -> w.mouseDragged(x, y, button, dx, dy));
    }

    public boolean mouseScrolled(double x, double y, double dx, double dy) { return forward(w -> w.mouseScrolled(x, y, dx, dy)); }

    public void mouseMoved(double x, double y) {}

    public void tick() {}

    public void removed() {}

    public void onClose() { minecraft.setScreen(null); }

    /**
     * Reads the host's flag; Minecraft asks the window whether shift is held.
     */
    public static boolean hasShiftDown() { return Minecraft.getInstance().keyboardHandler.shiftDown; }
}
