// Stand-in for Minecraft's AbstractContainerScreen: shows and clicks a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;
    protected final T menu;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Unlike the game's screen, draws no slots or items; it only records the hovered slot and
     * draws labels.
     */
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        hoveredSlot = findSlot(mx, my);
        renderLabels(g, mx, my);
    }

    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        renderBg(g, pt, mx, my);
    }

    protected abstract void renderBg(GuiGraphics g, float pt, int mx, int my);

    /**
     * Unlike the game, draws only the title at a fixed 8, 6, and not the player inventory's title.
     */
    protected void renderLabels(GuiGraphics g, int mx, int my) { g.drawString(font, title, 8, 6, 0x404040, false); }

    protected void renderTooltip(GuiGraphics g, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            g.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    // Relative to leftPos/topPos; 1-pixel margin.
    protected boolean isHovering(int x, int y, int width, int height, double mx, double my) {
        mx -= leftPos;
        my -= topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot findSlot(double mx, double my) {
        for (Slot slot : menu.slots) if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mx, my)) return slot;
        return null;
    }

    public boolean mouseClicked(double x, double y, int button) {
        if (super.mouseClicked(x, y, button)) return true;
        Slot slot = findSlot(x, y);
        // Drags, double clicks and clicks outside the window are not handled, unlike the game's
        // screen.
        if (slot != null) slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    public final void tick() { containerTick(); }

    protected void containerTick() {}

    public void removed() { if (minecraft.player != null) menu.removed(minecraft.player); }

    public void onClose() { minecraft.player.closeContainer(); }

    public T getMenu() { return menu; }
}
