package privario.bac.client.screen.widget;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

/**
 * Translation lookups for one screen, with a machine-scoped layer in front of the shared
 * {@code gui.better_auto_crafter.*} keys: a key is first looked up under
 * {@code gui.better_auto_crafter.<block>.<key>}, and falls back to the shared key when the
 * block has no line of its own.
 */
public final class MachineText {
    /** The prefix of the shared keys. */
    private static final String PREFIX = "gui.better_auto_crafter.";

    private final String machinePrefix;

    public MachineText(Block machine) {
        machinePrefix = PREFIX + BuiltInRegistries.BLOCK.getKey(machine).getPath() + ".";
    }

    /**
     * The machine-specific line when the lang file has one, the shared line otherwise.
     *
     * @param key the shared-layer key
     * @param args translation arguments, forwarded unchanged to either layer
     */
    public MutableComponent get(String key, Object... args) {
        String specific = machinePrefix + key;
        return Component.translatable(I18n.exists(specific) ? specific : PREFIX + key, args);
    }
}
