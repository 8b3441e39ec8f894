// Stand-in for Minecraft's MultiPlayerGameMode: a click in a screen applies to the client menu, then to the
// server player's menu, which sends back what changed.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, mouseButton, clickType, player);
        ServerPlayer server = ((LocalPlayer) player).server;
        if (server.containerMenu.containerId == containerId) {
            server.containerMenu.clicked(slotId, mouseButton, clickType, server);
            server.containerMenu.broadcastChanges();
        }
    }
}
