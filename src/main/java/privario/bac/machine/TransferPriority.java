package privario.bac.machine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import privario.bac.sideconfig.RelativeSide;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Inventory side priority shared by the crafter and mover. Selecting a side gives preferred
 * slots to that relative side; the remaining valid slots stay in their normal relative order.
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
     * Rotates or biases faces without losing the original relative order inside each group.
     * The cursor is only used for round robin.
     */
    public <T> List<T> order(List<T> faces, Function<T, RelativeSide> sideOf, int roundRobinCursor) {
        List<T> ordered = new ArrayList<>(faces);
        if (ordered.size() < 2) {
            return ordered;
        }

        if (preferredSide == null) {
            Collections.rotate(ordered, -Math.floorMod(roundRobinCursor, ordered.size()));
        } else {
            ordered.sort((a, b) -> Boolean.compare(sideOf.apply(b) == preferredSide, sideOf.apply(a) == preferredSide));
        }
        return ordered;
    }

    @Nullable
    public RelativeSide getPreferredSide() {
        return preferredSide;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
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
        // The name "ordered" is accepted as FRONT; anything else falls back to round robin.
        return "ordered".equals(name) ? FRONT : ROUND_ROBIN;
    }
}
