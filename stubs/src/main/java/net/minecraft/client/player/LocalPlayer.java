// Stand-in for Minecraft's LocalPlayer: the client's player, paired with its player on the server.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public class LocalPlayer extends Player {
    /** Host: this player on the integrated server. */
    public final ServerPlayer server;
    /** Host: the messages shown to this player (chat and action bar), newest last. */
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level);
        this.server = server;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** What the client does when the server opens a menu: makes the client menu and its screen. */
    public void openMenuFromServer(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, Minecraft.getInstance(), containerId, title);
    }

    @Override
    public void closeContainer() {
        server.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
