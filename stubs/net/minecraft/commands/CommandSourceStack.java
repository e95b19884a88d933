// Stand-in for the host (Minecraft 1.21.1): not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/** A player's source (its permission level), or the server console's (level 4) when player is null. */
public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else Main.print("[server] " + message.getString());
    }

    public void sendFailure(Component message) {
        // Sent unstyled here, while the game shows a failure in red.
        sendSystemMessage(message);
    }
}
