/*
 * Loads the mod through the stand-in host's mod loader, as the game would on a dedicated server,
 * and checks that everything its constructor registers resolves.
 */
package privario.bac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import privario.bac.network.FillTemplatePayload;
import privario.bac.network.RecipeChoicesPayload;
import privario.bac.network.SetUpgradeSettingPayload;
import privario.bac.registry.ModBlockEntities;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModConditions;
import privario.bac.registry.ModCreativeTabs;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModMenuTypes;
import privario.bac.registry.ModRecipeSerializers;
import privario.bac.registry.ModRecipeTypes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import standin.Host;

/**
 * Loads the mod for a dedicated server through Host.loadMods, then checks what loading left
 * behind. Every holder in the list must resolve to a value, and every entry of the ITEMS register
 * must be the same object the built-in item registry holds under its id. The count of item ids in
 * the mod's namespace must equal the register's size, so no item can be registered outside that
 * register. The test also pins one item's path, checks three payload types and the crafter base
 * speed.
 */
class ModLoadingTest {
    @Test
    void loadingTheModRegistersEverything() {
        // Must come first: the deferred holders below are bound only by the registration that
        // loading runs.
        Host.loadMods(Dist.DEDICATED_SERVER);

        // Supplier is the common supertype that lets holders from different registers share one
        // list.
        List<Supplier<?>> registered = List.of(ModBlocks.BETTER_AUTO_CRAFTER, ModBlocks.BETTER_AUTO_MOVER,
                ModBlocks.BETTER_AUTO_SMELTER, ModBlocks.BETTER_AUTO_BREWER, ModBlocks.TRANSLOCATOR, ModBlocks.STEEL_BLOCK,
                ModBlockEntities.BETTER_AUTO_CRAFTER, ModBlockEntities.BETTER_AUTO_MOVER,
                ModBlockEntities.BETTER_AUTO_SMELTER, ModBlockEntities.BETTER_AUTO_BREWER,
                ModMenuTypes.BETTER_AUTO_CRAFTER, ModMenuTypes.BETTER_AUTO_MOVER,
                ModMenuTypes.BETTER_AUTO_SMELTER, ModMenuTypes.BETTER_AUTO_BREWER,
                ModRecipeTypes.AUTO_CRAFTING, ModRecipeTypes.AUTO_SMELTING, ModRecipeTypes.AUTO_BREWING,
                ModRecipeSerializers.UPGRADE_RESET, ModRecipeSerializers.AUTO_CRAFTING,
                ModRecipeSerializers.AUTO_SMELTING, ModRecipeSerializers.AUTO_BREWING,
                ModDataComponents.TRANSLOCATOR_LINK, ModDataComponents.STORAGE_LINK,
                ModDataComponents.TRANSLOCATION_TARGETS, ModDataComponents.UPGRADE_SETTING,
                ModConditions.NO_OTHER_MOD_IN_TAG, ModCreativeTabs.MAIN);
        // Only non-null is required here; identity against a registry is checked for items alone,
        // below.
        registered.forEach(holder -> assertNotNull(holder.get()));

        // assertSame compares identity, and the id string is the failure message, so a failing
        // entry names itself.
        for (DeferredHolder<?, ?> item : ModItems.ITEMS.getEntries())
            assertSame(item.get(), BuiltInRegistries.ITEM.get(item.getId()), item.getId().toString());
        // Catches an item registered outside ITEMS: for example 40 register entries against 41
        // item ids in the namespace fails.
        assertEquals(ModItems.ITEMS.getEntries().size(), BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(BetterAutoCrafter.MODID)).count());
        // The registered path is spelled differently from the field name, so this pins the path
        // itself.
        assertSame(ModItems.COPROCESSING_UPGRADE.get(), BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath(BetterAutoCrafter.MODID, "co_processor_upgrade")));

        // The boolean argument is the one isRegistered takes; FillTemplatePayload and
        // SetUpgradeSettingPayload are checked with true, RecipeChoicesPayload with false.
        assertTrue(PayloadRegistrar.isRegistered(FillTemplatePayload.TYPE, true));
        assertTrue(PayloadRegistrar.isRegistered(SetUpgradeSettingPayload.TYPE, true));
        assertTrue(PayloadRegistrar.isRegistered(RecipeChoicesPayload.TYPE, false));
        // Right after loading, the getter must already answer with the default constant.
        assertEquals(CommonConfig.DEFAULT_BASE_SPEED, CommonConfig.crafterBaseSpeed());
    }
}
