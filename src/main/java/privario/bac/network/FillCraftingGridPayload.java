/*
 * Carries a request to fill the crafting grid of an open crafter menu: a container id, up to nine
 * lists of candidate stacks and a flag for filling as many as possible. The stream codec writes
 * and reads these three fields in order. The handler drops the request from a spectator, or when
 * the player's open menu is not the matching, still-valid crafter menu; otherwise it passes the
 * lists to fillTemplate.
 */
package privario.bac.network;

import java.util.List;

import privario.bac.menu.BetterAutoCrafterMenu;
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
 * Asks the server to fill the crafting grid of the open crafter menu.
 */
public record FillCraftingGridPayload(int containerId, List<List<ItemStack>> slots, boolean fillMaximum)
        implements CustomPacketPayload {
    public static final Type<FillCraftingGridPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "fill_crafting_grid"));

    /**
     * There is one list per grid slot, nine at most, and each holds up to
     * GridFillPlanner.MAX_CANDIDATES stacks; the codec rejects longer lists.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FillCraftingGridPayload> STREAM_CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.VAR_INT, FillCraftingGridPayload::containerId,
                    ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list(GridFillPlanner.MAX_CANDIDATES)).apply(ByteBufCodecs.list(9)),
                    FillCraftingGridPayload::slots,
                    ByteBufCodecs.BOOL, FillCraftingGridPayload::fillMaximum,
                    FillCraftingGridPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FillCraftingGridPayload payload, IPayloadContext context) {
        Player player = context.player();
        if (player.isSpectator()) {
            return;
        }

        if (!(player.containerMenu instanceof BetterAutoCrafterMenu menu)) {
            return;
        }

        // The id check drops a request meant for a menu the player has since closed and replaced.
        if (menu.containerId != payload.containerId || !menu.stillValid(player)) {
            return;
        }

        menu.fillTemplate(player, payload.slots, payload.fillMaximum, null);
    }
}
