/*
 * Sends a machine's recipe choices from the server to a client and hands them to that client's
 * open machine menu. The codec writes the container id before the choices, and handle delivers
 * them only while that id still matches.
 */
package privario.bac.network;

import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.RecipeChoices;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Server→client: pushes a machine's recipe-choice state to the open machine menu.
 */
public record RecipeChoicesPayload(int containerId, RecipeChoices choices) implements CustomPacketPayload {

    public static final Type<RecipeChoicesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "recipe_choices"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeChoicesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RecipeChoicesPayload::containerId,
            RecipeChoices.STREAM_CODEC, RecipeChoicesPayload::choices,
            RecipeChoicesPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * There is no spectator or stillValid check here, because the packet is handled on the
     * receiving client. A mismatched id means the menu was closed or replaced after the server
     * sent it, so the stale choices are dropped.
     */
    public static void handle(RecipeChoicesPayload msg, IPayloadContext ctx) {
        if (ctx.player().containerMenu instanceof AutoMachineMenu machine
                && machine.containerId == msg.containerId()) {
            machine.setRecipeChoices(msg.choices());
        }
    }
}
