/* Stand-in for Minecraft's MultiPlayerGameMode: applies a slot click to the client menu and sends it, with the slots it changed, to the connected server player's menu; sends menu button presses. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import standin.Host;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu client = player.containerMenu;
        if (client == null || client.containerId != containerId) return;
        List<ItemStack> before = new ArrayList<>();
        client.slots.forEach(slot -> before.add(slot.getItem().copy()));
        client.clicked(slotId, button, clickType, player);
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null || slotId != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && (slotId < 0 || slotId >= menu.slots.size())) return;
        // As the click packet does, the server learns what the client now shows, so broadcastChanges corrects any wrong guess.
        for (int i = 0; i < before.size(); i++)
            if (!ItemStack.matches(before.get(i), client.getSlot(i).getItem())) menu.setRemoteSlot(i, client.getSlot(i).getItem());
        menu.setRemoteCarried(client.getCarried());
        menu.clicked(slotId, button, clickType, Host.connectedPlayer);
        menu.broadcastChanges();
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu != null && menu.clickMenuButton(Host.connectedPlayer, buttonId)) menu.broadcastChanges();
    }

    // The server player's open menu if it is this one and still usable, as the server checks each packet.
    private static AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer player = Host.connectedPlayer;
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        return menu != null && menu.containerId == containerId && !player.isSpectator() && menu.stillValid(player) ? menu : null;
    }
}
