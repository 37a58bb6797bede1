/*
 * Registers the mod's config screen factory when the client loads it, so the mods list can open
 * NeoForge's built-in configuration editor.
 */
package privario.bac.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "better_auto_crafter", dist = Dist.CLIENT)
public final class BetterAutoCrafterClient {
    public BetterAutoCrafterClient(ModContainer container) {
        // The constructor reference builds a fresh ConfigurationScreen each time one is requested.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
