/*
 * Subscribes to the payload registration event and registers this mod's payloads under one
 * protocol version: two client-to-server requests and one server-to-client update. Each is
 * registered with its type, stream codec and static handler.
 */
package privario.bac.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers this mod's packet payloads using NeoForge's
 * {@link RegisterPayloadHandlersEvent} registrar API.
 */
@EventBusSubscriber(modid = "better_auto_crafter", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetworking {
    /**
     * Handed to the registrar as the channel version, which both sides must agree on. Change it
     * whenever any payload's wire layout changes.
     */
    private static final String PROTOCOL_VERSION = "3";

    private ModNetworking() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // client -> server: fill the machine's template
        registrar.playToServer(FillTemplatePayload.TYPE, FillTemplatePayload.STREAM_CODEC,
                (msg, ctx) -> FillTemplatePayload.handle(msg, ctx));

        // client -> server: set an upgrade slot's setting
        registrar.playToServer(SetUpgradeSettingPayload.TYPE, SetUpgradeSettingPayload.STREAM_CODEC,
                (msg, ctx) -> SetUpgradeSettingPayload.handle(msg, ctx));

        // server -> client: recipe choices for the open machine menu
        registrar.playToClient(RecipeChoicesPayload.TYPE, RecipeChoicesPayload.STREAM_CODEC,
                RecipeChoicesPayload::handle);
    }
}
