/*
 * Works out how to fill a crafting grid from wanted ingredient lists without touching the real
 * stacks, drawing on items already in the grid and on a copy of an inventory. The current grid
 * items form a pool that is drawn on before the inventory. Each slot takes its amount
 * all-or-nothing, and snapshots are restored on failure. An optional pass adds whole rounds per
 * slot, then pool leftovers are pushed back into the inventory copy, and the resulting Plan holds
 * the new grid, the updated inventory and whether everything fitted.
 */
package privario.bac.menu.transfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class GridFillPlanner {

    public static final int MAX_CANDIDATES = 256;

    private static final int PLAYER_MAIN_INVENTORY_SIZE = 36;
    private static final int HOTBAR_SIZE = 9;

    private GridFillPlanner() {
    }

    public record Plan(
            List<ItemStack> grid,
            List<ItemStack> inventory,
            boolean[] missing,
            int placedSlots,
            int requestedSlots,
            boolean fits
    ) {
        /**
         * True when every slot with candidates received items.
         */
        public boolean isComplete() {
            return placedSlots == requestedSlots;
        }

        /**
         * Requires that the leftovers fitted back and at least one slot was placed, so a partial
         * plan can still be applied.
         */
        public boolean canApply() {
            return fits && placedSlots > 0;
        }
    }

    public static Plan plan(List<List<ItemStack>> wanted, List<ItemStack> currentGrid,
                            List<ItemStack> inventory, boolean fillMaximum) {
        int gridSize = currentGrid.size();
        List<ItemStack> pool = new ArrayList<>();
        for (ItemStack stack : currentGrid) {
            if (!stack.isEmpty()) {
                pool.add(stack.copy());
            }
        }

        List<ItemStack> inv = copyAll(inventory);
        ItemStack[] grid = new ItemStack[gridSize];
        // Filled with empty stacks rather than null, since List.of at the end rejects null
        // elements.
        Arrays.fill(grid, ItemStack.EMPTY);
        boolean[] missing = new boolean[gridSize];
        int[] amounts = new int[gridSize];
        int requested = 0;
        int placed = 0;

        // Wanted entries beyond the grid size are ignored, and empty candidate lists are neither
        // requested nor marked missing.
        for (int i = 0; i < Math.min(gridSize, wanted.size()); i++) {
            List<ItemStack> candidates = wanted.get(i);
            if (candidates.isEmpty()) {
                continue;
            }
            requested++;
            amounts[i] = amount(candidates);
            ItemStack taken = takeMatching(candidates, amounts[i], pool, inv);
            if (taken.isEmpty()) {
                missing[i] = true;
            } else {
                grid[i] = taken;
                placed++;
            }
        }

        if (fillMaximum && placed > 0) {
            fillMaximum(grid, amounts, pool, inv);
        }

        boolean fits = true;
        // Leftover grid items must go back into the inventory copy. The first one that cannot fit
        // sets fits to false and stops the loop.
        for (ItemStack leftover : pool) {
            if (!leftover.isEmpty() && !insert(inv, leftover)) {
                fits = false;
                break;
            }
        }

        return new Plan(List.of(grid), inv, missing, placed, requested, fits);
    }

    private static int amount(List<ItemStack> candidates) {
        ItemStack first = candidates.getFirst();
        // The first candidate's count sets the per-slot amount, clamped to 1..max stack size. A
        // count of 0 gives 1, and 64 of a 16-stack item gives 16.
        return Math.clamp(first.getCount(), 1, first.getMaxStackSize());
    }

    // Adds whole rounds to every filled slot until one fails, then rolls back that round.
    private static void fillMaximum(ItemStack[] grid, int[] amounts, List<ItemStack> pool, List<ItemStack> inv) {
        while (true) {
            // The snapshots let a failed round be undone in full, including slots already grown
            // earlier in that round.
            ItemStack[] gridBefore = copyAll(Arrays.asList(grid)).toArray(ItemStack[]::new);
            List<ItemStack> poolBefore = copyAll(pool);
            List<ItemStack> invBefore = copyAll(inv);
            boolean roundComplete = true;

            for (int i = 0; i < grid.length; i++) {
                ItemStack stack = grid[i];
                if (stack.isEmpty()) {
                    continue;
                }
                // Example: slots A and B at amount 1, with 4 A and 1 B left. Round one grows both
                // to 2; round two grows A, then finds no B, so both roll back to 2. A slot only grows
                // with units of its own item and components.
                boolean took = stack.getCount() + amounts[i] <= stack.getMaxStackSize();
                for (int n = 0; took && n < amounts[i]; n++) took = !takeSame(stack, pool, inv).isEmpty();
                if (!took) {
                    roundComplete = false;
                    break;
                }
                stack.grow(amounts[i]);
            }

            if (roundComplete) {
                continue;
            }
            System.arraycopy(gridBefore, 0, grid, 0, grid.length);
            restore(pool, poolBefore);
            restore(inv, invBefore);
            return;
        }
    }

    private static ItemStack takeMatching(List<ItemStack> candidates, int amount, List<ItemStack> pool,
                                          List<ItemStack> inv) {
        List<ItemStack> poolBefore = copyAll(pool);
        List<ItemStack> invBefore = copyAll(inv);
        // The first unit may be any matching candidate, but the rest must match it in item and
        // components, so a slot never mixes variants. Needing 3 with only 2 available restores
        // both lists and returns empty.
        ItemStack taken = takeMatching(candidates, pool, inv);
        while (!taken.isEmpty() && taken.getCount() < amount) {
            ItemStack more = takeSame(taken, pool, inv);
            if (more.isEmpty()) {
                restore(pool, poolBefore);
                restore(inv, invBefore);
                return ItemStack.EMPTY;
            }
            taken.grow(1);
        }
        return taken;
    }

    private static ItemStack takeSame(ItemStack stack, List<ItemStack> pool, List<ItemStack> inv) {
        // The pool is searched first, so items already in the grid are reused before any come from
        // the inventory.
        for (ItemStack candidate : pool) {
            if (ItemStack.isSameItemSameComponents(candidate, stack) && !candidate.isEmpty()) {
                return candidate.split(1);
            }
        }
        for (int index : inventorySearchOrder(inv.size())) {
            ItemStack candidate = inv.get(index);
            if (!candidate.isEmpty() && ItemStack.isSameItemSameComponents(candidate, stack)) {
                return candidate.split(1);
            }
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack takeMatching(List<ItemStack> candidates, List<ItemStack> pool, List<ItemStack> inv) {
        for (ItemStack stack : pool) {
            if (matchesAny(candidates, stack)) {
                return stack.split(1);
            }
        }
        for (int index : inventorySearchOrder(inv.size())) {
            ItemStack stack = inv.get(index);
            if (matchesAny(candidates, stack)) {
                return stack.split(1);
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean matchesAny(List<ItemStack> candidates, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (ItemStack candidate : candidates) {
            // A candidate with no component patch accepts that item with any components, while one
            // with a patch needs an exact component match.
            if (ItemStack.isSameItem(candidate, stack)
                    && (candidate.getComponentsPatch().isEmpty() || ItemStack.isSameItemSameComponents(candidate, stack))) {
                return true;
            }
        }
        return false;
    }

    private static boolean insert(List<ItemStack> inv, ItemStack stack) {
        // First tops up matching stacks to their max size, then drops any remainder into the first
        // empty slots in plain index order.
        for (ItemStack existing : inv) {
            if (stack.isEmpty()) {
                return true;
            }
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < inv.size() && !stack.isEmpty(); i++) {
            if (inv.get(i).isEmpty()) {
                inv.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    // For the player's main inventory, search the main slots before the hotbar.
    private static int[] inventorySearchOrder(int size) {
        int[] order = new int[size];
        // Size 36 yields 9..35 then 0..8; any other size is searched in plain index order.
        if (size != PLAYER_MAIN_INVENTORY_SIZE) {
            Arrays.setAll(order, index -> index);
            return order;
        }

        int next = 0;
        for (int i = HOTBAR_SIZE; i < size; i++) {
            order[next++] = i;
        }
        for (int i = 0; i < HOTBAR_SIZE; i++) {
            order[next++] = i;
        }
        return order;
    }

    private static List<ItemStack> copyAll(List<ItemStack> stacks) {
        List<ItemStack> copy = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            copy.add(stack.copy());
        }
        return copy;
    }

    private static void restore(List<ItemStack> target, List<ItemStack> snapshot) {
        // Replaces the contents with the snapshot's stacks, so stack objects taken from the list
        // earlier are no longer part of it.
        target.clear();
        target.addAll(snapshot);
    }
}
