// Stand-in for Minecraft's AbstractButton: a widget that does something when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The button's face is not drawn; an empty label draws nothing either.
        String text = getMessage().getString();
        if (!text.isEmpty()) {
            guiGraphics.drawString(Minecraft.getInstance().font, text, getX() + 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
        }
    }
}
