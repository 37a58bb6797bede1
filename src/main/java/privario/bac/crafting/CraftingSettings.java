/*
 * Holds the crafter's tunable transfer options plus two round-robin cursors, and reports every
 * real change through the supplied callback. The setters and advanceRoundRobin run onChanged only
 * when something actually differs, while load restores fields without calling it. save and load
 * round-trip all six fields through a compound tag. asContainerData exposes the four tunable
 * values as ints by index, and writes through it go back through the same setters.
 */
package privario.bac.crafting;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;

/**
 * Everything the player tunes about external crafting, synced to the client as
 * plain ints. The round-robin cursors are not part of the synced data.
 */
public class CraftingSettings {
    /**
     * Indexes into the ContainerData view; get, set and getCount all depend on them, so a new
     * synced value needs its own index and a larger DATA_COUNT.
     */
    public static final int DATA_MATCH_NBT = 0;
    public static final int DATA_INPUT_PRIORITY = 1;
    public static final int DATA_OUTPUT_PRIORITY = 2;
    public static final int DATA_REDSTONE_MODE = 3;
    public static final int DATA_COUNT = 4;

    /**
     * Invoked after a setter changes a value and after advanceRoundRobin moves a cursor; never
     * invoked by load.
     */
    private final Runnable onChanged;

    private boolean matchNbt = true;
    private TransferPriority inputPriority = TransferPriority.ROUND_ROBIN;
    private TransferPriority outputPriority = TransferPriority.ROUND_ROBIN;
    private RedstoneMode redstoneMode = RedstoneMode.OFF;
    private int inputCursor;
    private int outputCursor;

    public CraftingSettings(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public boolean isMatchNbt() {
        return matchNbt;
    }

    /**
     * Comparing first means writing the current value again does not run onChanged.
     */
    public void setMatchNbt(boolean matchNbt) {
        if (this.matchNbt != matchNbt) {
            this.matchNbt = matchNbt;
            this.onChanged.run();
        }
    }

    public TransferPriority getInputPriority() {
        return inputPriority;
    }

    public void setInputPriority(TransferPriority priority) {
        if (this.inputPriority != priority) {
            this.inputPriority = priority;
            this.onChanged.run();
        }
    }

    public TransferPriority getOutputPriority() {
        return outputPriority;
    }

    public void setOutputPriority(TransferPriority priority) {
        if (this.outputPriority != priority) {
            this.outputPriority = priority;
            this.onChanged.run();
        }
    }

    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(RedstoneMode mode) {
        if (this.redstoneMode != mode) {
            this.redstoneMode = mode;
            this.onChanged.run();
        }
    }

    public int getInputCursor() {
        return inputCursor;
    }

    public int getOutputCursor() {
        return outputCursor;
    }

    /**
     * Moves the cursor of each direction whose priority is round-robin one
     * step on, kept non-negative; a side-based priority leaves its cursor
     * where it was.
     */
    public void advanceRoundRobin() {
        boolean changed = false;
        if (this.inputPriority == TransferPriority.ROUND_ROBIN) {
            // Masking with Integer.MAX_VALUE clears the sign bit, so at Integer.MAX_VALUE the
            // increment wraps to 0 instead of going negative.
            this.inputCursor = (this.inputCursor + 1) & Integer.MAX_VALUE;
            changed = true;
        }
        if (this.outputPriority == TransferPriority.ROUND_ROBIN) {
            this.outputCursor = (this.outputCursor + 1) & Integer.MAX_VALUE;
            changed = true;
        }
        // A single onChanged call covers the case where both cursors moved.
        if (changed) {
            this.onChanged.run();
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("match_nbt", this.matchNbt);
        tag.putString("input_priority", this.inputPriority.getSerializedName());
        tag.putString("output_priority", this.outputPriority.getSerializedName());
        tag.putString("redstone_mode", this.redstoneMode.getSerializedName());
        tag.putInt("input_cursor", this.inputCursor);
        tag.putInt("output_cursor", this.outputCursor);
        return tag;
    }

    public void load(CompoundTag tag) {
        // A missing key reads as true, the same as the constructor default.
        this.matchNbt = !tag.contains("match_nbt") || tag.getBoolean("match_nbt");
        // byName turns an unrecognised name into ROUND_ROBIN and the name "ordered" into FRONT.
        this.inputPriority = TransferPriority.byName(tag.getString("input_priority"));
        this.outputPriority = TransferPriority.byName(tag.getString("output_priority"));
        // Without a stored mode, an empty tag starts at OFF while a non-empty
        // one is read as ON_POWERED.
        this.redstoneMode = tag.contains("redstone_mode")
                ? RedstoneMode.byName(tag.getString("redstone_mode"))
                : tag.isEmpty() ? RedstoneMode.OFF : RedstoneMode.ON_POWERED;
        // Clamping keeps the cursors non-negative, as advanceRoundRobin does, even if the tag
        // holds a negative value.
        this.inputCursor = Math.max(0, tag.getInt("input_cursor"));
        this.outputCursor = Math.max(0, tag.getInt("output_cursor"));
    }

    public ContainerData asContainerData() {
        // The view reads the fields on each get, so it always reflects the current settings rather
        // than a snapshot.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Enums travel as ordinals; byId maps them back, and an out-of-range id
                    // becomes ROUND_ROBIN or OFF.
                    case DATA_MATCH_NBT -> matchNbt ? 1 : 0;
                    case DATA_INPUT_PRIORITY -> inputPriority.ordinal();
                    case DATA_OUTPUT_PRIORITY -> outputPriority.ordinal();
                    case DATA_REDSTONE_MODE -> redstoneMode.ordinal();
                    // An unknown index reads as 0.
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                switch (index) {
                    // Writes go through the setters, so onChanged runs only on a real change, and
                    // any non-zero value means true.
                    case DATA_MATCH_NBT -> setMatchNbt(value != 0);
                    case DATA_INPUT_PRIORITY -> setInputPriority(TransferPriority.byId(value));
                    case DATA_OUTPUT_PRIORITY -> setOutputPriority(TransferPriority.byId(value));
                    case DATA_REDSTONE_MODE -> setRedstoneMode(RedstoneMode.byId(value));
                    // An unknown index is ignored.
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
