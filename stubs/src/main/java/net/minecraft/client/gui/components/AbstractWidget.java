// Stand-in for Minecraft's AbstractWidget: a clickable rectangle.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width, height;
    private int x, y;
    private final Component message;
    public boolean active = true, visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        setPosition(x, y);
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics g, int mx, int my, float pt) { if (visible) renderWidget(g, mx, my, pt); }

    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float pt);

    public void onClick(double mx, double my) {}

    /**
     * No click sound plays here, unlike Minecraft's widget.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public boolean isMouseOver(double mx, double my) {
        return active && visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setPosition(int x, int y) { this.x = x; this.y = y; }

    public Component getMessage() { return message; }

    /**
     * Tooltip and focus are ignored here; Minecraft's widget stores both.
     */
    public void setTooltip(Tooltip tooltip) {}

    public void setFocused(boolean focused) {}
}
