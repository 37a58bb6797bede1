package privario.bac.sideconfig;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

public enum RelativeSide {
    FRONT,
    BACK,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    public static final int COUNT = values().length;
    private static final RelativeSide[] VALUES = values();

    /**
     * Resolves this face to an absolute direction for a machine facing the given horizontal direction.
     * Top and bottom are independent of rotation.
     */
    public Direction toDirection(Direction facing) {
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing.getClockWise();
            case RIGHT -> facing.getCounterClockWise();
            case TOP -> Direction.UP;
            case BOTTOM -> Direction.DOWN;
        };
    }

    /**
     * Finds the relative face that the given absolute direction sits on for a machine facing the
     * given horizontal direction.
     */
    public static RelativeSide fromDirection(Direction facing, Direction direction) {
        for (RelativeSide side : VALUES) {
            if (side.toDirection(facing) == direction) {
                return side;
            }
        }
        return FRONT; // unreachable: all six directions are covered
    }

    public static RelativeSide byId(int id) {
        return VALUES[id];
    }

    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.side." + getSerializedName());
    }
}
