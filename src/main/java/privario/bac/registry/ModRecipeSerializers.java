/*
 * Registers the serializers for the mod's recipe kinds: one special reset recipe and the three
 * machine recipe types. UPGRADE_RESET wraps UpgradeResetRecipe in SimpleCraftingRecipeSerializer,
 * which stores only the crafting book category, so all of the recipe's behaviour lives in its
 * code. The id is translocation_upgrade_reset, although the recipe clears item settings as well as
 * links.
 */
package privario.bac.registry;

import java.util.function.Supplier;

import privario.bac.recipe.AutoBrewingRecipe;
import privario.bac.recipe.AutoCraftingRecipe;
import privario.bac.recipe.AutoSmeltingRecipe;
import privario.bac.recipe.UpgradeResetRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    private ModRecipeSerializers() {}

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "better_auto_crafter");

    /** Shapeless reset for upgrades holding links or settings. */
    public static final Supplier<SimpleCraftingRecipeSerializer<UpgradeResetRecipe>> UPGRADE_RESET =
            RECIPE_SERIALIZERS.register("translocation_upgrade_reset",
                    () -> new SimpleCraftingRecipeSerializer<>(UpgradeResetRecipe::new));

    /**
     * Each machine recipe supplies its own nested Serializer class, created through its
     * no-argument constructor when the register fires.
     */
    public static final Supplier<AutoCraftingRecipe.Serializer> AUTO_CRAFTING =
            RECIPE_SERIALIZERS.register("auto_crafting", AutoCraftingRecipe.Serializer::new);

    public static final Supplier<AutoSmeltingRecipe.Serializer> AUTO_SMELTING =
            RECIPE_SERIALIZERS.register("auto_smelting", AutoSmeltingRecipe.Serializer::new);

    public static final Supplier<AutoBrewingRecipe.Serializer> AUTO_BREWING =
            RECIPE_SERIALIZERS.register("auto_brewing", AutoBrewingRecipe.Serializer::new);

    /**
     * Recipe files using these types load only after this call has attached RECIPE_SERIALIZERS to
     * the mod event bus.
     */
    public static void register(IEventBus modEventBus) {
        RECIPE_SERIALIZERS.register(modEventBus);
    }
}
