// Stand-in for Minecraft's GuiEventListener: mouse events, ignored by default.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) { return false; }

    default boolean mouseReleased(double x, double y, int button) { return false; }

    default boolean mouseDragged(double x, double y, int button, double dx, double dy) { return false; }

    default boolean mouseScrolled(double x, double y, double dx, double dy) { return false; }
}
