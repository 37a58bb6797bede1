/*
 * Declares the mod's three recipe types (auto crafting, smelting and brewing) through one deferred
 * register. Each public supplier resolves only after `register` has attached the register to the
 * mod event bus and registration has run.
 */
package privario.bac.registry;

import java.util.function.Supplier;

import privario.bac.recipe.AutoBrewingRecipe;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.recipe.AutoSmeltingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeTypes {
    /**
     * The namespace here must match the one used in each type's resource location, so the registry
     * key and the type's own id agree.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "better_auto_crafter");

    public static final Supplier<RecipeType<AutoCraftingRecipe>> AUTO_CRAFTING =
            RECIPE_TYPES.register("auto_crafting", () ->
                    RecipeType.simple(ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_crafting")));

    public static final Supplier<RecipeType<AutoSmeltingRecipe>> AUTO_SMELTING =
            RECIPE_TYPES.register("auto_smelting", () ->
                    RecipeType.simple(ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_smelting")));

    public static final Supplier<RecipeType<AutoBrewingRecipe>> AUTO_BREWING =
            RECIPE_TYPES.register("auto_brewing", () ->
                    RecipeType.simple(ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "auto_brewing")));

    private ModRecipeTypes() {}

    /**
     * Must be called once during mod construction. Without it, no type is registered and calling
     * `get` on the suppliers above fails.
     */
    public static void register(IEventBus modEventBus) {
        RECIPE_TYPES.register(modEventBus);
    }
}
