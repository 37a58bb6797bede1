/*
 * Builds one NeoForge config spec in a static initializer: an upgrades section and one section per
 * machine, each with a baseSpeed option, plus grid width and height for the Mover. Each define
 * gets a predicate that accepts only an Integer inside its range. The public getters all go
 * through get, which reads the loaded value or, before SPEC is loaded, the declared default, so
 * they can be called safely at any time.
 */
package privario.bac;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's config (common = shared by every world). {@code gridWidth} and {@code gridHeight} are
 * {@link #MAX_GRID_WIDTH} at most and {@code baseSpeed} caps at {@link #MAX_BASE_SPEED} ticks.
 */
public final class CommonConfig
{
    /** The largest value of the {@code gridWidth} / {@code gridHeight} options. */
    public static final int MAX_GRID_WIDTH = 6;
    /**
     * The upper bound used by the gridHeight predicate, kept in step with MAX_GRID_WIDTH.
     */
    public static final int MAX_GRID_HEIGHT = 6;

    /**
     * The default of all four baseSpeed options; it is also written into each option's comment
     * text.
     */
    public static final int DEFAULT_BASE_SPEED = 20;

    /** The largest value of every {@code baseSpeed} option. */
    public static final int MAX_BASE_SPEED = 1200;

    /**
     * Built once when the class initializes, then registered by the mod's constructor.
     */
    public static final ModConfigSpec SPEC;

    /**
     * These handles into SPEC are only read through get, never directly.
     */
    private static final ModConfigSpec.ConfigValue<Integer> MULTI_TRANSLOCATION_MAX_LINKS;
    private static final ModConfigSpec.ConfigValue<Integer> CRAFTER_BASE_SPEED;
    private static final ModConfigSpec.ConfigValue<Integer> MOVER_BASE_SPEED;
    private static final ModConfigSpec.ConfigValue<Integer> SMELTER_BASE_SPEED;
    private static final ModConfigSpec.ConfigValue<Integer> BREWER_BASE_SPEED;
    private static final ModConfigSpec.ConfigValue<Integer> MOVER_GRID_WIDTH;
    private static final ModConfigSpec.ConfigValue<Integer> MOVER_GRID_HEIGHT;

    static
    {
        // Each push opens a nested section, and the matching pop must come before the next
        // section, or later options would land inside the wrong one.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.translation("better_auto_crafter.configuration.upgrades").push("upgrades");
        // The default is 16 links, and the predicate allows 1 to 256.
        MULTI_TRANSLOCATION_MAX_LINKS = builder
                .comment("How many block faces one Multi Pull / Multi Push Upgrade (and their Dimensional versions) can link.",
                        "Lowering it keeps links made before, but machines only use the first ones, up to this many.")
                .translation("better_auto_crafter.configuration.multiTranslocationMaxLinks")
                .define("multiTranslocationMaxLinks", 16, o -> o instanceof Integer i && i >= 1 && i <= 256);
        builder.pop();

        builder.translation("better_auto_crafter.configuration.betterAutoCrafter").push("betterAutoCrafter");
        CRAFTER_BASE_SPEED = defineBaseSpeed(builder, "Better Auto Crafter");
        builder.pop();

        builder.translation("better_auto_crafter.configuration.betterAutoMover").push("betterAutoMover");
        MOVER_BASE_SPEED = defineBaseSpeed(builder, "Better Auto Mover");
        // Both grid options are marked worldRestart because they change how many slots a mover
        // has. Each accepts 1 to its MAX constant and defaults to 3.
        MOVER_GRID_WIDTH = builder
                .comment("Columns of the Better Auto Mover's grid.",
                        "Shrinking the grid drops the items of the removed slots on top of existing movers.")
                .translation("better_auto_crafter.configuration.gridWidth")
                .worldRestart()
                .define("gridWidth", 3, o -> o instanceof Integer i && i >= 1 && i <= MAX_GRID_WIDTH);
        MOVER_GRID_HEIGHT = builder
                .comment("Rows of the Better Auto Mover's grid.",
                        "Shrinking the grid drops the items of the removed slots on top of existing movers.")
                .translation("better_auto_crafter.configuration.gridHeight")
                .worldRestart()
                .define("gridHeight", 3, o -> o instanceof Integer i && i >= 1 && i <= MAX_GRID_HEIGHT);
        builder.pop();

        builder.translation("better_auto_crafter.configuration.betterAutoSmelter").push("betterAutoSmelter");
        SMELTER_BASE_SPEED = defineBaseSpeed(builder, "Better Auto Smelter");
        builder.pop();

        builder.translation("better_auto_crafter.configuration.betterAutoBrewer").push("betterAutoBrewer");
        BREWER_BASE_SPEED = defineBaseSpeed(builder, "Better Auto Brewer");
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * A static holder that is never instantiated.
     */
    private CommonConfig() {}

    /** Defines one machine's {@code baseSpeed}. */
    private static ModConfigSpec.ConfigValue<Integer> defineBaseSpeed(ModConfigSpec.Builder builder, String machine)
    {
        // Every machine defines the same "baseSpeed" key; they stay distinct because each call
        // happens inside a different pushed section. The predicate allows 1 to 1200 ticks, with a
        // default of 20.
        return builder
                .comment("Ticks each operation of the " + machine + " takes (" + DEFAULT_BASE_SPEED
                                + " ticks = 1 second). Lower is faster.",
                        "It can't run again until they are over, whatever its redstone signal does.")
                .translation("better_auto_crafter.configuration.baseSpeed")
                .define("baseSpeed", DEFAULT_BASE_SPEED, o -> o instanceof Integer i && i >= 1 && i <= MAX_BASE_SPEED);
    }

    /**
     * How many block faces one Multi Pull / Multi Push Upgrade can link. Only the first links up to this
     * many are used; raising it back restores the links made before.
     */
    public static int multiTranslocationMaxLinks()
    {
        return get(MULTI_TRANSLOCATION_MAX_LINKS);
    }

    /** Base speed (ticks) of the Auto Crafter. */
    public static int crafterBaseSpeed()
    {
        return get(CRAFTER_BASE_SPEED);
    }

    /** Base speed (ticks) of the Auto Mover. */
    public static int moverBaseSpeed()
    {
        return get(MOVER_BASE_SPEED);
    }

    /** Base speed (ticks) of the Auto Smelter. */
    public static int smelterBaseSpeed()
    {
        return get(SMELTER_BASE_SPEED);
    }

    /** Base speed (ticks) of the Auto Brewer. */
    public static int brewerBaseSpeed()
    {
        return get(BREWER_BASE_SPEED);
    }

    public static int moverGridWidth()
    {
        return get(MOVER_GRID_WIDTH);
    }

    public static int moverGridHeight()
    {
        return get(MOVER_GRID_HEIGHT);
    }

    /** The default outside a game, before the config has loaded. */
    private static int get(ModConfigSpec.ConfigValue<Integer> value)
    {
        // For example, before the config loads, crafterBaseSpeed() returns 20 instead of failing
        // on an unloaded value.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }
}
