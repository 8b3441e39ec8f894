// Host entry points of the stand-in, kept together: the game itself starts its server and client, logs a
// player in and ticks; here this class does. Nothing in the mod calls it; the example and the tests do.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class GameHost {
    public final MinecraftServer server;
    public final Minecraft client;
    /** The player of the integrated client, on the server. */
    public final ServerPlayer player;

    private GameHost(MinecraftServer server, Minecraft client, ServerPlayer player) {
        this.server = server;
        this.client = client;
        this.player = player;
    }

    /** Loads the mods (once a run), then starts a server with a new overworld and a client joined to it. */
    public static GameHost start(Path gameDir) {
        FMLLoader.loadMods(gameDir);
        MinecraftServer server = new MinecraftServer();
        Minecraft client = new Minecraft(gameDir.toFile());
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        server.overworld().clientMirror = clientLevel;
        client.level = clientLevel;
        ServerPlayer player = addPlayer(server, 4);
        LocalPlayer local = new LocalPlayer(clientLevel, player);
        player.client = local;
        client.player = local;
        clientLevel.players().add(local);
        return new GameHost(server, client, player);
    }

    public ServerLevel level() { return server.overworld(); }

    /** Logs a player with the given permission level into the overworld. */
    public ServerPlayer addPlayer(int permissionLevel) {
        return addPlayer(server, permissionLevel);
    }

    private static ServerPlayer addPlayer(MinecraftServer server, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.overworld(), permissionLevel);
        server.overworld().players().add(player);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** One server tick, then one client tick. */
    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            server.tickServer(() -> true);
            client.tick();
        }
    }

    /** Runs a typed command line as the player would. */
    public void runCommand(ServerPlayer source, String line) {
        server.getCommands().performPrefixedCommand(source.createCommandSourceStack(), line);
    }
}
