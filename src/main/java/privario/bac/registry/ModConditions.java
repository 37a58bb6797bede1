/*
 * Registers the codec of a custom loading condition under the better_auto_crafter namespace, so
 * data files can name it by type. It takes effect only after register attaches the deferred
 * register to the mod event bus.
 */
package privario.bac.registry;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import privario.bac.material.NoOtherModInTagCondition;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModConditions {
    private ModConditions() {}

    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "better_auto_crafter");

    /**
     * The supplier hands back the condition's shared static CODEC rather than building a new one.
     */
    public static final Supplier<MapCodec<NoOtherModInTagCondition>> NO_OTHER_MOD_IN_TAG =
            CONDITION_CODECS.register("no_other_mod_in_tag", () -> NoOtherModInTagCondition.CODEC);

    public static void register(IEventBus modEventBus) {
        CONDITION_CODECS.register(modEventBus);
    }
}
