/*
 * Builds a NeoForge config spec with one integer setting, the link limit for multi pull and push
 * upgrades, inside an "upgrades" section. The static block builds the private value handle and the
 * public SPEC, and the accessor reads from that handle.
 */
package privario.bac;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue MULTI_TRANSLOCATION_MAX_LINKS;

    static {
        var builder = new ModConfigSpec.Builder();

        builder.translation("better_auto_crafter.configuration.upgrades")
                .push("upgrades");

        // Allowed values run from 1 to 256, and the default is 16.
        MULTI_TRANSLOCATION_MAX_LINKS = builder
                .comment("How many block faces one Multi Pull / Multi Push Upgrade (and their Dimensional versions) can link.",
                        "Lowering it keeps links made before, but crafters only use the first ones, up to this many.")
                .translation("better_auto_crafter.configuration.multiTranslocationMaxLinks")
                .defineInRange("multiTranslocationMaxLinks", 16, 1, 256);

        // Closes the "upgrades" section opened by push before the spec is built.
        builder.pop();

        SPEC = builder.build();
    }

    private ServerConfig() {}

    /** Falls back to the default while the config is not loaded yet. */
    public static int multiTranslocationMaxLinks() {
        return SPEC.isLoaded() ? MULTI_TRANSLOCATION_MAX_LINKS.getAsInt()
                : MULTI_TRANSLOCATION_MAX_LINKS.getDefault();
    }
}
