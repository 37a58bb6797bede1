/* Stand-in for Minecraft's Potions: the vanilla potions the mod and its tests brew. */
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers only five of Minecraft's potions, and none carries effects.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion());
    public static final Holder<Potion> MUNDANE = register("mundane", new Potion());
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion());
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new Potion());
    public static final Holder<Potion> LONG_SWIFTNESS = register("long_swiftness", new Potion("swiftness"));

    private static Holder<Potion> register(String name, Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, name, potion));
    }
}
