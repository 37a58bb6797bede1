/*
 * Declares the item data components that upgrades use to store their state: a single
 * dimension-qualified position for a translocator or storage link, a list of linked faces, and an
 * item setting held as container contents. Every type is persistent, so it is saved with the
 * stack. Every type is also network synchronized, pairing a disk codec with a matching stream
 * codec. The components become usable only once register has attached DATA_COMPONENTS to the mod
 * event bus.
 */
package privario.bac.registry;

import java.util.List;
import java.util.function.Supplier;

import privario.bac.upgrade.LinkedFace;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    private ModDataComponents() {}

    /**
     * createDataComponents returns the specialised register whose registerComponentType takes a
     * builder operator, which every entry below uses.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "better_auto_crafter");


    // Single linked translocator position.
    public static final Supplier<DataComponentType<GlobalPos>> TRANSLOCATOR_LINK =
            DATA_COMPONENTS.registerComponentType(
                    "translocator_link",
                    builder -> builder
                            .persistent(GlobalPos.CODEC)
                            .networkSynchronized(GlobalPos.STREAM_CODEC)
            );

    // Single linked storage position.
    public static final Supplier<DataComponentType<GlobalPos>> STORAGE_LINK =
            DATA_COMPONENTS.registerComponentType(
                    "storage_link",
                    builder -> builder
                            .persistent(GlobalPos.CODEC)
                            .networkSynchronized(GlobalPos.STREAM_CODEC)
            );

    // List of linked faces on a multi-translocation upgrade.
    public static final Supplier<DataComponentType<List<LinkedFace>>> TRANSLOCATION_TARGETS =
            DATA_COMPONENTS.registerComponentType(
                    "translocation_targets",
                    builder -> builder
                            .persistent(LinkedFace.CODEC.listOf())
                            .networkSynchronized(LinkedFace.STREAM_CODEC.apply(ByteBufCodecs.list()))
            );

    // Stored item setting of upgrades ({@link privario.bac.item.ItemSettingUpgradeItem}),
    // kept as {@link ItemContainerContents}.
    public static final Supplier<DataComponentType<ItemContainerContents>> UPGRADE_SETTING =
            DATA_COMPONENTS.registerComponentType(
                    "upgrade_setting",
                    builder -> builder
                            .persistent(ItemContainerContents.CODEC)
                            .networkSynchronized(ItemContainerContents.STREAM_CODEC)
            );

    /**
     * Must run before any stack reads or writes these components, since the suppliers resolve only
     * through the registration events.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
