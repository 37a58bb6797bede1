/*
 * Registers the mod's single creative tab. It lists every entry of ModItems.ITEMS except the items
 * that Materials.isHidden rejects. The icon and the contents are both built lazily, so they read
 * item holders only after the items exist.
 */
package privario.bac.registry;

import privario.bac.material.Materials;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "better_auto_crafter");

    /**
     * Items appear in ModItems.ITEMS registration order. The hidden check receives
     * parameters.holders(), so it is evaluated against whatever lookup the tab contents are built
     * with.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.better_auto_crafter"))
                    .icon(() -> ModItems.BETTER_AUTO_CRAFTER.get().getDefaultInstance())

                    .displayItems((parameters, output) -> ModItems.ITEMS.getEntries().stream()
                            .map(DeferredHolder::get)
                            .filter(item -> !Materials.isHidden(item, parameters.holders()))
                            .forEach(output::accept)
                    )

                    .build());

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
