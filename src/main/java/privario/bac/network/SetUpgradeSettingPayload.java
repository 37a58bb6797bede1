/*
 * Carries a client request to set the setting stack of one upgrade slot in the open machine menu.
 * The stream codec writes container id, slot index and stack in that order. handle checks the
 * sender before calling setUpgradeSetting.
 */
package privario.bac.network;

import privario.bac.machine.AutoMachineMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sets one upgrade slot's setting stack (client→server).
 */
public record SetUpgradeSettingPayload(int containerId, int slotIndex,
                                       ItemStack setting) implements CustomPacketPayload {

    public static final Type<SetUpgradeSettingPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "set_upgrade_setting"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetUpgradeSettingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SetUpgradeSettingPayload::containerId,
            ByteBufCodecs.VAR_INT, SetUpgradeSettingPayload::slotIndex,
            ItemStack.STREAM_CODEC, SetUpgradeSettingPayload::setting,
            SetUpgradeSettingPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * This uses the same guards as FillTemplatePayload: spectators, players without a matching
     * open AutoMachineMenu, and menus that fail stillValid are ignored. The slot index and stack
     * are forwarded as decoded, with no range check on slotIndex in this method.
     */
    public static void handle(SetUpgradeSettingPayload msg, IPayloadContext ctx) {
        Player sender = ctx.player();
        if (sender.isSpectator()) return;
        if (!(sender.containerMenu instanceof AutoMachineMenu machine)) return;
        if (machine.containerId != msg.containerId() || !machine.stillValid(sender)) return;

        machine.setUpgradeSetting(msg.slotIndex(), msg.setting());
    }
}
