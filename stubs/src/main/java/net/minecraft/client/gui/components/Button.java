// Stand-in for Minecraft's Button (with AbstractButton): a click runs OnPress; draws its label.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    protected final OnPress onPress;

    /**
     * The narration is dropped here; Minecraft's button keeps it.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    public void onClick(double mx, double my) { onPress(); }

    /**
     * Draws only the label at the top-left corner, with no background; Minecraft draws the button
     * sprite with the label centred.
     */
    protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
        String text = getMessage().getString();
        if (!text.isEmpty()) g.drawString(Minecraft.getInstance().font, text, getX(), getY(), 0xFFFFFF);
    }

    public static class Builder {
        private final Button button;

        public Builder(Component message, OnPress onPress) { button = new Button(0, 0, 150, 20, message, onPress, DEFAULT_NARRATION); }

        public Builder pos(int x, int y) { button.setPosition(x, y); return this; }

        public Builder size(int width, int height) { button.width = width; button.height = height; return this; }

        public Builder tooltip(Tooltip tooltip) { button.setTooltip(tooltip); return this; }

        public Button build() { return button; }
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> narration);
    }
}
