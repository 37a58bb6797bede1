/*
 * Tracks a machine's cooldown as an absolute end time plus its length, and the last attempt's
 * problem. A cooldown read from disk is stored as ticks left and only becomes an end time the
 * first time it is read with a game time. Attempts report through finishAttempt, and onChanged
 * runs whenever a new cooldown starts or one is ended.
 */
package privario.bac.machine;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The server side runtime state of a machine: the running cooldown and the outcome of the last
 * operation attempt. Only the cooldown is saved.
 */
public class MachineStatus {
    /**
     * Indices into the synced data slots; DATA_COUNT is the number of slots.
     */
    public static final int DATA_COOLDOWN_LEFT = 0;
    public static final int DATA_COOLDOWN_TOTAL = 1;
    public static final int DATA_PROBLEM = 2;
    public static final int DATA_SIGNAL = 3;
    public static final int DATA_COUNT = 4;

    /** Notifies the machine when the cooldown changed. */
    private final Runnable onChanged;

    /** The game time at which the running cooldown ends. */
    private long cooldownEnd;
    /** The length of the running cooldown. */
    private int cooldownTotal;
    /** A cooldown read from disk, re-armed relative to the next game time it is read with; -1 if none. */
    private int loadedCooldown = -1;
    /** What the last operation attempt failed on, or null. */
    private @Nullable MachineProblem lastProblem;

    public MachineStatus(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public boolean isCoolingDown(long now) {
        return getCooldownLeft(now) > 0;
    }

    /**
     * The ticks of cooldown left, never negative.
     */
    public int getCooldownLeft(long now) {
        // A loaded cooldown becomes an end time on the first read: 40 ticks read at game time 1000
        // ends at 1040.
        if (loadedCooldown >= 0) {
            cooldownEnd = now + loadedCooldown;
            loadedCooldown = -1;
        }
        // Clamped before the cast, so a cooldown that has passed reads 0.
        return (int) Math.max(0, cooldownEnd - now);
    }

    public int getCooldownTotal() {
        return cooldownTotal;
    }

    public @Nullable MachineProblem getLastProblem() {
        return lastProblem;
    }

    public void clearLastProblem() {
        lastProblem = null;
    }

    /**
     * Records the outcome of an attempt. Without a problem, a positive cooldown starts.
     */
    public void finishAttempt(long now, @Nullable MachineProblem problem, int effectiveCooldown) {
        lastProblem = problem;
        // A failed attempt or a cooldown of 0 or less records the problem but leaves the cooldown
        // alone and does not call onChanged.
        if (problem != null || effectiveCooldown <= 0) {
            return;
        }
        // Drops any cooldown still waiting from disk, so it cannot override the new end time.
        loadedCooldown = -1;
        cooldownEnd = now + effectiveCooldown;
        cooldownTotal = effectiveCooldown;
        onChanged.run();
    }

    /**
     * Force-finishes a running cooldown, the machine becomes available again right away.
     */
    public void endCooldown() {
        loadedCooldown = -1;
        // An end time of 0 leaves no time left for any current game time; cooldownTotal is kept.
        cooldownEnd = 0;
        onChanged.run();
    }

    /**
     * Saves the remaining cooldown and its total. The last problem is not saved.
     */
    public CompoundTag save(long now) {
        CompoundTag tag = new CompoundTag();
        // Reading the time left also turns a loaded cooldown into an end time first.
        tag.putInt("cooldown", getCooldownLeft(now));
        tag.putInt("cooldown_total", cooldownTotal);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Negative values are clamped to 0, and the total is kept at least as large as the time
        // left.
        loadedCooldown = Math.max(0, tag.getInt("cooldown"));
        cooldownTotal = Math.max(loadedCooldown, tag.getInt("cooldown_total"));
    }
}
