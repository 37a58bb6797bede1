/* Stand-in for Minecraft's LocalPlayer: the client's player; closing its menu closes the server's too. */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import standin.Host;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameType gameMode) {
        super(level, gameMode);
    }

    @Override
    public void closeContainer() {
        clientSideCloseContainer();
        // Closes the server player's menu directly instead of sending a close packet to the
        // server.
        if (Host.connectedPlayer != null) Host.connectedPlayer.closeContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
