/* Stand-in for NeoForge's PacketDistributor: sends payloads across the in-memory connection of standin.Host. */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Host;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        if (Host.connectedPlayer != null) PayloadRegistrar.deliver(payload, true, Host.connectedPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Only Host.connectedPlayer receives payloads here, while NeoForge sends to whichever
        // player is given.
        if (player == Host.connectedPlayer && Host.clientPlayer != null) PayloadRegistrar.deliver(payload, false, Host.clientPlayer);
    }
}
