/*
 * Gives a machine's visible state by checking, in order, the redstone mode, the cooldown, the last
 * problem and continuous running, and it supplies lower-case names.
 */
package privario.bac.machine;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The externally visible condition of a machine.
 */
public enum MachineState {
    /** The redstone mode is off. */
    OFF,
    /** Operational, the next attempt comes when the trigger fires. */
    WAITING,
    /** A cooldown is running or the machine runs continuously. */
    WORKING,
    /** The last attempt found a failure. */
    FAILED;

    /**
     * The state of a machine, derived from its redstone mode, signal, cooldown and last problem.
     */
    public static MachineState of(RedstoneMode mode, boolean signal, boolean coolingDown, @Nullable MachineProblem problem) {
        // OFF wins over everything, even a running cooldown or a recorded problem.
        if (mode == RedstoneMode.OFF) {
            return OFF;
        }
        if (coolingDown) {
            return WORKING;
        }
        if (problem != null) {
            // A STOCKED problem shows WAITING instead of FAILED.
            return problem.isFailure() ? FAILED : WAITING;
        }
        // Runs continuously only when the mode is continuous and allows it for the current signal.
        return mode.isContinuous() && mode.shouldRunContinuously(signal) ? WORKING : WAITING;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
