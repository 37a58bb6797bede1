/*
 * Names the reasons an attempt failed, plus STOCKED, which is not a failure. It maps them to and
 * from small integers for container sync and to lower-case names. Ids follow declaration order, so
 * reordering or inserting constants changes which id means which problem.
 */
package privario.bac.machine;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Why a machine did not do what it was asked on its last attempt.
 */
public enum MachineProblem {
    /** The pattern contains no item and there is nothing else to pull. */
    EMPTY_TEMPLATE,
    /** No valid recipe exists for the pattern. */
    NO_RECIPE,
    BROKEN_UPGRADE,
    /** The pattern needs input items, but no input inventory is available. */
    NO_INPUTS,
    /** No output inventory is available. */
    NO_OUTPUTS,
    /** A required input is not available in the inputs. */
    MISSING_ITEMS,
    /** The process cannot produce anything from the pulled inputs. */
    CANNOT_PROCESS,
    /** The outputs cannot accept the result in full. */
    OUTPUT_FULL,
    /** An input changed between plan and extraction; the taken items were returned. */
    INPUTS_CHANGED,
    /** The product is already stocked up. Not a failure. */
    STOCKED,
    NO_FUEL,
    MISSING_STARTER,
    /** The leftover inventories of a pull cannot take its crafting remainders. */
    LEFTOVER_FULL,
    UNSET_UPGRADE;

    /**
     * Cached because values returns a new array on each call.
     */
    private static final MachineProblem[] VALUES = values();

    /**
     * Whether this represents a failure. {@link #STOCKED} is the only problem that is not one.
     */
    public boolean isFailure() {
        return this != STOCKED;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Encodes for container sync. 0 is reserved for "no problem".
     */
    public static int toId(@Nullable MachineProblem problem) {
        // null maps to 0 and each constant to its ordinal plus one, e.g. EMPTY_TEMPLATE is 1.
        return problem == null ? 0 : problem.ordinal() + 1;
    }

    public static @Nullable MachineProblem byId(int id) {
        // Ids outside 1 to the number of constants, including 0, decode to null.
        return id > 0 && id <= VALUES.length ? VALUES[id - 1] : null;
    }
}
