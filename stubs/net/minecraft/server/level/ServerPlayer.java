// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** Glue: 4 for an operator ("join NAME op"), else 0. */
    public int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * Opens the server menu and, when the client plays this player, the client menu built by the MenuType from the
     * bytes written here (the provider's writeClientSideData, then the writer's; null when nothing is written) and its screen.
     */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = Main.newBuf();
        provider.writeClientSideData(menu, buf);
        extraDataWriter.accept(buf);
        containerMenu = menu;
        if (this == Main.clientPlayer()) {
            AbstractContainerMenu clientMenu = ((MenuType<?>) menu.getType()).create(containerCounter,
                    Minecraft.getInstance().player.getInventory(), buf.readableBytes() == 0 ? null : buf);
            MenuScreens.open(clientMenu, provider.getDisplayName());
        } else {
            Main.print("[screen -> " + getGameProfile().getName() + "] menu opened (no client): " + provider.getDisplayName().getString());
        }
        return OptionalInt.of(containerCounter);
    }

    /** The server side of closing: the menu's removed, then no menu. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
