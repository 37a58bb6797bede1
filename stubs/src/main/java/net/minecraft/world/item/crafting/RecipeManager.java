/* Stand-in for Minecraft's RecipeManager: the recipes decoded from recipe JSON, matched by type and input. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ConditionContext;
import net.neoforged.neoforge.common.conditions.ICondition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final List<RecipeSerializer<?>> VANILLA_SERIALIZERS = List.of(RecipeSerializer.SHAPED_RECIPE, RecipeSerializer.SHAPELESS_RECIPE,
            RecipeSerializer.SMELTING_RECIPE, RecipeSerializer.BLASTING_RECIPE, RecipeSerializer.SMOKING_RECIPE, RecipeSerializer.CAMPFIRE_COOKING_RECIPE);

    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();
    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType = Map.of();

    /**
     * Recipes reach this stub through a direct call with already parsed JSON, whereas Minecraft's
     * manager gets them in the apply step of its resource reload listener.
     */
    public void load(Map<ResourceLocation, JsonElement> recipes, HolderLookup.Provider registries) {
        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        ICondition.IContext context = new ConditionContext(registries);
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        new TreeMap<>(recipes).forEach((id, json) -> {
            try {
                if (!json.isJsonObject()) throw new JsonParseException("Recipe is not a JSON object");
                if (!ICondition.conditionsMatched(ops, json.getAsJsonObject(), context)) {
                    LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
                    return;
                }
                loaded.add(new RecipeHolder<>(id, Recipe.CODEC.parse(ops, json).getOrThrow(JsonParseException::new)));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        replaceRecipes(loaded);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
        Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (names.putIfAbsent(holder.id(), holder) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + holder.id());
            types.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder);
        }
        byName = names;
        byType = types;
    }

    @SuppressWarnings("unchecked")
    private <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (List<RecipeHolder<T>>) (List<?>) byType.getOrDefault(type, List.of());
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return this.<I, T>byType(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return this.<I, T>byType(type).stream()
                .filter(holder -> holder.value().matches(input, level))
                .sorted(Comparator.comparing(holder -> holder.value().getResultItem(level.registryAccess()).getDescriptionId()))
                .toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf(this.<I, T>byType(type));
    }
}
