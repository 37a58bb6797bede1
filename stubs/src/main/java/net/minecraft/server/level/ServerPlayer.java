/* Stand-in for Minecraft's ServerPlayer: a player on the server whose opened menus go to its client connection. */
package net.minecraft.server.level;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    @Nullable
    public Connection connection;

    public interface Connection {
        void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData);

        void closeMenu(ServerPlayer player, AbstractContainerMenu menu);
    }

    public ServerPlayer(ServerLevel level, GameType gameMode) {
        super(level, gameMode);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    protected void menuOpened(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        if (connection != null) {
            connection.openMenu(this, menu, title, extraData);
        }
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        if (menu != null && connection != null) {
            connection.closeMenu(this, menu);
        }
    }

    /**
     * Minecraft broadcasts before checking stillValid and then falls back to the inventory menu;
     * here an invalid menu closes without a last broadcast, and null means none is open.
     */
    void tickMenu() {
        if (containerMenu == null) {
            return;
        }
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        } else {
            containerMenu.broadcastChanges();
        }
    }
}
