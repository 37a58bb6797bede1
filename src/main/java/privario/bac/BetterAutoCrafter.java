/*
 * Starts the mod. The constructor receives the mod event bus and container, hands the bus to each
 * registry class in turn, and then registers the common config spec, so everything the mod adds is
 * set up before the game uses it.
 */
package privario.bac;

import com.mojang.logging.LogUtils;

import privario.bac.registry.ModBlockEntities;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModConditions;
import privario.bac.registry.ModCreativeTabs;
import privario.bac.registry.ModDataComponents;
import privario.bac.registry.ModItems;
import privario.bac.registry.ModMenuTypes;
import privario.bac.registry.ModRecipeSerializers;
import privario.bac.registry.ModRecipeTypes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(BetterAutoCrafter.MODID)
public class BetterAutoCrafter
{
    public static final String MODID = "better_auto_crafter";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BetterAutoCrafter(IEventBus modEventBus, ModContainer modContainer)
    {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        ModRecipeTypes.register(modEventBus);
        ModConditions.register(modEventBus);
        ModCreativeTabs.register(modEventBus);

        // This registers CommonConfig.SPEC as a COMMON config; until it has loaded, CommonConfig's
        // getters return each option's default.
        modContainer.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
    }
}
