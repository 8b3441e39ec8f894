// Stand-in for Minecraft's LanguageManager: the selected language is en_us.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String getSelected() { return selected; }
}
