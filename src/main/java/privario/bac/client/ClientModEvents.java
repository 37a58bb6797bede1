/*
 * Connects each of the four machine menu types to the screen class that displays it, on the client
 * only. NeoForge calls the static subscriber once with the registration event. Each register call
 * pairs a registered menu type with a constructor lambda, so opening a menu of that type builds
 * the matching screen from the menu, the player inventory and the title.
 */
package privario.bac.client;

import privario.bac.client.screen.BetterAutoBrewerScreen;
import privario.bac.client.screen.BetterAutoCrafterScreen;
import privario.bac.client.screen.BetterAutoMoverScreen;
import privario.bac.client.screen.BetterAutoSmelterScreen;
import privario.bac.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only registrations of the screens for the menu types.
 */
@EventBusSubscriber(modid = "better_auto_crafter", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    /**
     * Holds only a static event handler, so no instances are ever made.
     */
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.BETTER_AUTO_CRAFTER.get(),
                (menu, playerInventory, title) -> new BetterAutoCrafterScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.BETTER_AUTO_MOVER.get(),
                (menu, playerInventory, title) -> new BetterAutoMoverScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.BETTER_AUTO_SMELTER.get(),
                (menu, playerInventory, title) -> new BetterAutoSmelterScreen(menu, playerInventory, title));
        event.register(ModMenuTypes.BETTER_AUTO_BREWER.get(),
                (menu, playerInventory, title) -> new BetterAutoBrewerScreen(menu, playerInventory, title));
    }
}
