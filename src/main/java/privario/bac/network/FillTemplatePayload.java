/*
 * Carries a client request to fill the open machine menu's template from per-slot stack lists, and
 * applies it on the server only after checking the sender. The stream codec fixes the wire layout.
 * handle runs its checks in order, then passes the decoded slots, the fill-maximum flag and the
 * optional recipe id to the menu's fillTemplate.
 */
package privario.bac.network;

import java.util.List;
import java.util.Optional;

import privario.bac.machine.AutoMachineMenu;
import privario.bac.menu.transfer.GridFillPlanner;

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
 * Client→server: fills the open machine's template from the given slot contents,
 * optionally with the maximum count, and with the recipe id when one is known.
 */
public record FillTemplatePayload(int containerId, List<List<ItemStack>> slots, boolean fillMaximum,
                                  Optional<ResourceLocation> recipe) implements CustomPacketPayload {

    public static final Type<FillTemplatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "fill_template"));

    /**
     * The slot list holds at most 9 entries of at most 256 stacks each, and the codec rejects
     * longer lists. Field order here is the wire order, so reordering the fields changes the
     * protocol.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FillTemplatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FillTemplatePayload::containerId,
            ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list(GridFillPlanner.MAX_CANDIDATES)).apply(ByteBufCodecs.list(9)),
            FillTemplatePayload::slots,
            ByteBufCodecs.BOOL, FillTemplatePayload::fillMaximum,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), FillTemplatePayload::recipe,
            FillTemplatePayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The request is dropped when the sender is a spectator or has no AutoMachineMenu open. It is
     * also dropped when the id differs from the menu open now, so a packet for a closed or
     * replaced menu does nothing, and when stillValid rejects the player. A missing recipe id
     * reaches fillTemplate as null.
     */
    public static void handle(FillTemplatePayload msg, IPayloadContext ctx) {
        Player sender = ctx.player();
        if (sender.isSpectator()) return;
        if (!(sender.containerMenu instanceof AutoMachineMenu machine)) return;
        if (machine.containerId != msg.containerId() || !machine.stillValid(sender)) return;

        machine.fillTemplate(sender, msg.slots(), msg.fillMaximum(), msg.recipe().orElse(null));
    }
}
