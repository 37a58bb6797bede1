/*
 * Holds a machine's NBT-matching flag, its input and output transfer priorities, its redstone mode
 * and two round-robin cursors. Each setter compares before assigning, so the change callback runs
 * only when a value really changes. advanceRoundRobin runs the callback once if at least one
 * cursor moved. save and load round-trip all six values through a compound tag; load assigns
 * fields directly and runs no callback. The container data view exposes only the four settings, by
 * the DATA_ indices, and leaves out the cursors.
 */
package privario.bac.machine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;

/** Live values of a machine's settings, plus the round-robin cursors of its inputs and outputs. */
public class MachineSettings {

    public static final int DATA_MATCH_NBT = 0;
    public static final int DATA_INPUT_PRIORITY = 1;
    public static final int DATA_OUTPUT_PRIORITY = 2;
    public static final int DATA_REDSTONE_MODE = 3;
    /**
     * Counts only the four settings; the cursors are never part of the container data.
     */
    public static final int DATA_COUNT = 4;

    private final Runnable onChanged;

    private boolean matchNbt = true;
    private TransferPriority inputPriority = TransferPriority.ROUND_ROBIN;
    private TransferPriority outputPriority = TransferPriority.ROUND_ROBIN;
    private RedstoneMode redstoneMode = RedstoneMode.OFF;
    /**
     * Cursors start at 0 and stay non-negative: advancing masks off the sign bit and load clamps
     * negatives to 0.
     */
    private int inputCursor;
    private int outputCursor;

    public MachineSettings(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public boolean isMatchNbt() {
        return matchNbt;
    }

    public void setMatchNbt(boolean matchNbt) {
        // Same guard as every setter here: an unchanged value runs no callback.
        if (this.matchNbt != matchNbt) {
            this.matchNbt = matchNbt;
            onChanged.run();
        }
    }

    public TransferPriority getInputPriority() {
        return inputPriority;
    }

    public void setInputPriority(TransferPriority inputPriority) {
        if (this.inputPriority != inputPriority) {
            this.inputPriority = inputPriority;
            onChanged.run();
        }
    }

    public TransferPriority getOutputPriority() {
        return outputPriority;
    }

    public void setOutputPriority(TransferPriority outputPriority) {
        if (this.outputPriority != outputPriority) {
            this.outputPriority = outputPriority;
            onChanged.run();
        }
    }

    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(RedstoneMode redstoneMode) {
        if (this.redstoneMode != redstoneMode) {
            this.redstoneMode = redstoneMode;
            onChanged.run();
        }
    }

    public int getInputCursor() {
        return inputCursor;
    }

    public int getOutputCursor() {
        return outputCursor;
    }

    /** Moves the round-robin cursor of every side whose priority uses one. */
    public void advanceRoundRobin() {
        boolean changed = false;
        // A side's cursor moves only while its priority is ROUND_ROBIN; under any other priority
        // it keeps its last value.
        if (inputPriority == TransferPriority.ROUND_ROBIN) {
            // The mask wraps past the top to 0 instead of going negative: from 2147483647, adding
            // 1 overflows to -2147483648, and the mask turns that into 0.
            inputCursor = (inputCursor + 1) & Integer.MAX_VALUE;
            changed = true;
        }
        if (outputPriority == TransferPriority.ROUND_ROBIN) {
            outputCursor = (outputCursor + 1) & Integer.MAX_VALUE;
            changed = true;
        }
        // One callback covers both cursors when both move.
        if (changed) {
            onChanged.run();
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("match_nbt", matchNbt);
        tag.putString("input_priority", inputPriority.getSerializedName());
        tag.putString("output_priority", outputPriority.getSerializedName());
        tag.putString("redstone_mode", redstoneMode.getSerializedName());
        tag.putInt("input_cursor", inputCursor);
        tag.putInt("output_cursor", outputCursor);
        return tag;
    }

    public void load(CompoundTag tag) {
        // A tag without the key keeps the true default instead of the false that getBoolean gives
        // for a missing key.
        matchNbt = !tag.contains("match_nbt") || tag.getBoolean("match_nbt");
        inputPriority = TransferPriority.byName(tag.getString("input_priority"));
        outputPriority = TransferPriority.byName(tag.getString("output_priority"));
        redstoneMode = tag.contains("redstone_mode")
            ? RedstoneMode.byName(tag.getString("redstone_mode"))
            // Without a saved mode, an empty tag reads as OFF and any other as ON_POWERED.
            : tag.isEmpty() ? RedstoneMode.OFF : RedstoneMode.ON_POWERED;
        // A missing key reads as 0, and a negative saved cursor is clamped to 0.
        inputCursor = Math.max(0, tag.getInt("input_cursor"));
        outputCursor = Math.max(0, tag.getInt("output_cursor"));
    }

    /** Exposes the settings as container data, for reading and writing alike. */
    public ContainerData asContainerData() {
        return new ContainerData() {

            @Override
            public int get(int index) {
                return switch (index) {
                    // The flag travels as 1 for true and 0 for false.
                    case DATA_MATCH_NBT -> matchNbt ? 1 : 0;
                    case DATA_INPUT_PRIORITY -> inputPriority.ordinal();
                    case DATA_OUTPUT_PRIORITY -> outputPriority.ordinal();
                    case DATA_REDSTONE_MODE -> redstoneMode.ordinal();
                    // Indices past the four settings read as 0 instead of failing.
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                switch (index) {
                    // Any nonzero value counts as true.
                    case DATA_MATCH_NBT -> setMatchNbt(value != 0);
                    // Writes go through the setters, so a changed value runs the callback.
                    case DATA_INPUT_PRIORITY -> setInputPriority(TransferPriority.byId(value));
                    case DATA_OUTPUT_PRIORITY -> setOutputPriority(TransferPriority.byId(value));
                    // RedstoneMode.byId turns an out-of-range id such as 7 into OFF.
                    case DATA_REDSTONE_MODE -> setRedstoneMode(RedstoneMode.byId(value));
                    // Writes to unknown indices are ignored.
                    default -> {
                    }
                }
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }
}
