/*
 * Registers a menu type for each of the four machines under the better_auto_crafter namespace.
 * IMenuTypeExtension.create builds types whose client factory also receives a network buffer. Each
 * menu class therefore supplies a constructor taking the window id, the player inventory and that
 * buffer, so the opening side can send extra data.
 */
package privario.bac.registry;

import java.util.function.Supplier;

import privario.bac.menu.BetterAutoBrewerMenu;
import privario.bac.menu.BetterAutoCrafterMenu;
import privario.bac.menu.BetterAutoMoverMenu;
import privario.bac.menu.BetterAutoSmelterMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {
    private ModMenuTypes() {}

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "better_auto_crafter");

    /**
     * The menu ids reuse the machine names, matching the block entity ids in ModBlockEntities.
     */
    public static final Supplier<MenuType<BetterAutoCrafterMenu>> BETTER_AUTO_CRAFTER =
            MENU_TYPES.register("better_auto_crafter", () -> IMenuTypeExtension.create(BetterAutoCrafterMenu::new));

    public static final Supplier<MenuType<BetterAutoMoverMenu>> BETTER_AUTO_MOVER =
            MENU_TYPES.register("better_auto_mover", () -> IMenuTypeExtension.create(BetterAutoMoverMenu::new));

    public static final Supplier<MenuType<BetterAutoSmelterMenu>> BETTER_AUTO_SMELTER =
            MENU_TYPES.register("better_auto_smelter", () -> IMenuTypeExtension.create(BetterAutoSmelterMenu::new));

    public static final Supplier<MenuType<BetterAutoBrewerMenu>> BETTER_AUTO_BREWER =
            MENU_TYPES.register("better_auto_brewer", () -> IMenuTypeExtension.create(BetterAutoBrewerMenu::new));

    /**
     * Until this attaches MENU_TYPES to the bus, the suppliers above stay unbound.
     */
    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }
}
