package privario.bac.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import privario.bac.sideconfig.RelativeSide;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Which connected inventory a transfer tries first: either a fixed side of the
 * crafter, or round-robin driven by a cursor.
 *
 * <p>{@link #order} places the preferred face first instead of skipping the
 * others, so the remaining faces can still be tried after it.</p>
 */
public enum TransferPriority {
    ROUND_ROBIN(null),
    FRONT(RelativeSide.FRONT),
    BACK(RelativeSide.BACK),
    LEFT(RelativeSide.LEFT),
    RIGHT(RelativeSide.RIGHT),
    TOP(RelativeSide.TOP),
    BOTTOM(RelativeSide.BOTTOM);

    private static final TransferPriority[] VALUES = values();

    @Nullable
    private final RelativeSide preferredSide;

    TransferPriority(@Nullable RelativeSide preferredSide) {
        this.preferredSide = preferredSide;
    }

    /**
     * A new list of the candidates in this priority's order; the given list is
     * left unchanged.
     *
     * @param roundRobinCursor how far to rotate the list for round-robin.
     *                         Ignored for a fixed side.
     */
    public <T> List<T> order(List<T> faces, Function<T, RelativeSide> sideOf, int roundRobinCursor) {
        List<T> ordered = new ArrayList<>(faces);
        if (ordered.size() < 2) {
            return ordered;
        }
        if (preferredSide == null) {
            // floorMod keeps the rotation in range for any cursor value.
            Collections.rotate(ordered, -Math.floorMod(roundRobinCursor, ordered.size()));
        } else {
            // sort is stable, so the faces after the preferred one keep their
            // original order.
            ordered.sort((a, b) -> Boolean.compare(
                    sideOf.apply(b) == this.preferredSide,
                    sideOf.apply(a) == this.preferredSide));
        }
        return ordered;
    }

    @Nullable
    public RelativeSide getPreferredSide() {
        return preferredSide;
    }

    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return preferredSide == null
                ? Component.translatable("gui.better_auto_crafter.priority.round_robin")
                : preferredSide.getDisplayName();
    }

    public TransferPriority next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public TransferPriority previous() {
        return VALUES[(ordinal() + VALUES.length - 1) % VALUES.length];
    }

    public static TransferPriority byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : ROUND_ROBIN;
    }

    public static TransferPriority byName(String name) {
        for (TransferPriority priority : VALUES) {
            if (priority.getSerializedName().equals(name)) {
                return priority;
            }
        }
        // The name "ordered" is read as FRONT.
        return "ordered".equals(name) ? FRONT : ROUND_ROBIN;
    }
}
