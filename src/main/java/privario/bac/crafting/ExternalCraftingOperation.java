package privario.bac.crafting;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideConfiguration;
import privario.bac.sideconfig.SideMode;
import privario.bac.stock.InventoryStockReader;
import privario.bac.stock.StockReading;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Crafts one result by pulling the ingredients out of connected input
 * inventories and pushing the result and any remainders into connected output
 * inventories.
 */
public final class ExternalCraftingOperation {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ServerLevel level;
    private final BlockPos pos;
    private final CraftingSettings settings;
    private final List<IItemHandler> inputs;
    private final List<IItemHandler> outputs;
    private final int stockLimit;
    @Nullable
    private final StockReading.Counter linkedStock;

    private record Take(IItemHandler handler, int slot, ItemStack expected) {}

    private record Extracted(IItemHandler handler, int slot, ItemStack stack) {}

    private ExternalCraftingOperation(ServerLevel level, BlockPos pos, List<InventoryFace> inputFaces,
                                      List<InventoryFace> outputFaces, CraftingSettings settings, int stockLimit,
                                      @Nullable StockReading.Counter linkedStock) {
        this.level = level;
        this.pos = pos;
        this.settings = settings;
        this.stockLimit = stockLimit;
        this.linkedStock = linkedStock;
        // Each set is ordered once, for this craft, by its configured priority.
        this.inputs = handlersInOrder(inputFaces, settings.getInputPriority(), settings.getInputCursor());
        this.outputs = handlersInOrder(outputFaces, settings.getOutputPriority(), settings.getOutputCursor());
    }

    /**
     * Entry point for one craft attempt.
     *
     * @param template the 3x3 grid of stacks to withdraw, empty where a slot
     *                 is unused.
     * @param recipe   the recipe to craft.
     */
    public static boolean tryCraft(ServerLevel level, BlockPos pos, List<InventoryFace> inputs,
                                   List<InventoryFace> outputs, CraftingSettings settings, int stockLimit,
                                   @Nullable StockReading.Counter linkedStock, List<ItemStack> template,
                                   CraftingRecipe recipe) {
        boolean crafted = new ExternalCraftingOperation(level, pos, inputs, outputs, settings, stockLimit, linkedStock)
                .craft(template, recipe);
        if (crafted) {
            // Round-robin cursors only move after a successful craft.
            settings.advanceRoundRobin();
        }
        return crafted;
    }

    private boolean craft(List<ItemStack> template, CraftingRecipe recipe) {
        if (this.inputs.isEmpty() || this.outputs.isEmpty()) {
            return false;
        }

        // First pass, nothing is touched: find one extractable item per
        // template slot, using simulated extraction and a per-slot reservation
        // count so one slot can feed several template slots. A template that
        // cannot be fully covered aborts with the inventories untouched.
        Map<IItemHandler, Map<Integer, Integer>> reserved = new IdentityHashMap<>();
        List<Take> takes = new ArrayList<>();
        List<ItemStack> actualItems = new ArrayList<>(template.size());
        for (ItemStack wanted : template) {
            if (wanted.isEmpty()) {
                actualItems.add(ItemStack.EMPTY);
                continue;
            }
            Take take = planTake(wanted, reserved);
            if (take == null) {
                return false;
            }
            takes.add(take);
            actualItems.add(take.expected());
        }
        if (takes.isEmpty()) {
            return false;
        }

        // The recipe is checked against the items that would actually be
        // taken, before anything is extracted.
        CraftingInput input = CraftingInput.of(3, 3, actualItems);
        if (!recipe.matches(input, this.level)) {
            return false;
        }
        ItemStack result = recipe.assemble(input, this.level.registryAccess());
        if (result.isEmpty()) {
            return false;
        }
        // Remainders come from the recipe for this input.
        List<ItemStack> remainders = new ArrayList<>();
        for (ItemStack remainder : recipe.getRemainingItems(input)) {
            if (!remainder.isEmpty()) {
                remainders.add(remainder.copy());
            }
        }

        // Before extracting, make sure the result and every remainder have an
        // output that accepts them.
        List<IItemHandler> resultOutputs = unstockedOutputs(result);
        IItemHandler resultTarget = findOutputFor(result, resultOutputs);
        if (resultTarget == null) {
            return false;
        }
        for (ItemStack remainder : remainders) {
            if (findOutputFor(remainder, this.outputs) == null) {
                return false;
            }
        }

        // Second pass: the inventories may have changed since planning, so
        // every real extraction is checked against what was planned and any
        // mismatch undoes the whole withdrawal.
        List<Extracted> extracted = new ArrayList<>(takes.size());
        for (Take take : takes) {
            ItemStack got = take.handler().extractItem(take.slot(), 1, false);
            if (!got.isEmpty()) {
                extracted.add(new Extracted(take.handler(), take.slot(), got));
            }
            if (got.getCount() != 1 || !ItemStack.isSameItemSameComponents(got, take.expected())) {
                rollback(extracted);
                return false;
            }
        }

        // The result was crafted without a player.
        result.onCraftedBySystem(this.level);
        deliver(result, resultTarget, resultOutputs);
        for (ItemStack remainder : remainders) {
            deliver(remainder, findOutputFor(remainder, this.outputs), this.outputs);
        }
        return true;
    }

    /**
     * Picks an input slot that can supply one more {@code wanted} on top of
     * what is already reserved from it. The first pass requires an exact
     * components match; when NBT matching is off, a second pass accepts any
     * stack of the same item.
     */
    @Nullable
    private Take planTake(ItemStack wanted, Map<IItemHandler, Map<Integer, Integer>> reserved) {
        int passes = settings.isMatchNbt() ? 1 : 2;
        for (int pass = 0; pass < passes; pass++) {
            boolean exact = pass == 0;
            for (IItemHandler handler : this.inputs) {
                Map<Integer, Integer> handlerReserved = reserved.computeIfAbsent(handler, h -> new HashMap<>());
                for (int slot = 0; slot < handler.getSlots(); slot++) {
                    if (!matches(wanted, handler.getStackInSlot(slot), exact)) {
                        continue;
                    }
                    int alreadyReserved = handlerReserved.getOrDefault(slot, 0);
                    ItemStack simulated = handler.extractItem(slot, alreadyReserved + 1, true);
                    // The simulation has to cover every take already reserved
                    // from this slot plus this one.
                    if (simulated.getCount() > alreadyReserved && matches(wanted, simulated, exact)) {
                        handlerReserved.put(slot, alreadyReserved + 1);
                        return new Take(handler, slot, simulated.copyWithCount(1));
                    }
                }
            }
        }
        return null;
    }

    private static boolean matches(ItemStack wanted, ItemStack candidate, boolean exact) {
        if (candidate.isEmpty()) {
            return false;
        }
        return exact ? ItemStack.isSameItemSameComponents(wanted, candidate) : ItemStack.isSameItem(wanted, candidate);
    }

    /**
     * The outputs the result may still go to: all of them without a stock
     * limit, all or none by the linked stock count, otherwise those that hold
     * fewer than the limit.
     */
    private List<IItemHandler> unstockedOutputs(ItemStack result) {
        if (this.stockLimit <= 0) {
            return this.outputs;
        }
        if (this.linkedStock != null) {
            return this.linkedStock.count(result, this.stockLimit) < this.stockLimit ? this.outputs : List.of();
        }
        return this.outputs.stream()
                .filter(handler -> InventoryStockReader.count(handler, result, this.stockLimit) < this.stockLimit).toList();
    }

    @Nullable
    private static IItemHandler findOutputFor(ItemStack stack, List<IItemHandler> targets) {
        for (IItemHandler handler : targets) {
            if (ItemHandlerHelper.insertItemStacked(handler, stack.copy(), true).isEmpty()) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Inserts the stack into the preferred handler first, then into the other
     * targets in order; whatever is still left is dropped in the world.
     */
    private void deliver(ItemStack stack, @Nullable IItemHandler preferred, List<IItemHandler> targets) {
        ItemStack rest = stack.copy();
        if (preferred != null) {
            rest = ItemHandlerHelper.insertItemStacked(preferred, rest, false);
        }
        for (IItemHandler handler : targets) {
            if (rest.isEmpty()) {
                return;
            }
            rest = ItemHandlerHelper.insertItemStacked(handler, rest, false);
        }
        if (!rest.isEmpty()) {
            LOGGER.debug("Output inventory refused {} that it accepted when simulated; dropping it at {}", rest, this.pos);
            drop(rest);
        }
    }

    /**
     * Backs out a half-finished withdrawal, last in, first out, returning each
     * item to the slot it came from where possible.
     */
    private void rollback(List<Extracted> extracted) {
        for (int i = extracted.size() - 1; i >= 0; i--) {
            Extracted entry = extracted.get(i);
            ItemStack rest = entry.handler().insertItem(entry.slot(), entry.stack(), false);
            // If the original slot refuses it, try the rest of that handler,
            // then the other inputs, and drop what still does not fit.
            if (!rest.isEmpty()) {
                rest = ItemHandlerHelper.insertItemStacked(entry.handler(), rest, false);
            }
            for (IItemHandler handler : this.inputs) {
                if (rest.isEmpty()) {
                    break;
                }
                rest = ItemHandlerHelper.insertItemStacked(handler, rest, false);
            }
            if (!rest.isEmpty()) {
                LOGGER.debug("Could not return {} to its inventory after a cancelled craft; dropping it at {}",
                        rest, this.pos);
                drop(rest);
            }
        }
    }

    private void drop(ItemStack stack) {
        Containers.dropItemStack(this.level, this.pos.getX(), this.pos.getY() + 1, this.pos.getZ(), stack);
    }

    /**
     * The handlers of these faces in the order the priority gives them; a
     * handler reached through several faces appears once, at its first
     * position.
     */
    private static List<IItemHandler> handlersInOrder(List<InventoryFace> faces, TransferPriority priority, int roundRobinCursor) {
        List<IItemHandler> handlers = new ArrayList<>();
        Map<IItemHandler, Boolean> seen = new IdentityHashMap<>();
        for (InventoryFace face : priority.order(faces, InventoryFace::side, roundRobinCursor)) {
            if (seen.put(face.handler(), Boolean.TRUE) == null) {
                handlers.add(face.handler());
            }
        }
        return Collections.unmodifiableList(handlers);
    }

    /**
     * The item handlers of the loaded neighbours on every side whose mode
     * passes {@code filter}, each queried from the face touching the crafter
     * and paired with the side it was found on.
     */
    public static List<InventoryFace> facesAround(CraftingAnchor anchor, SideConfiguration sides,
                                                  Predicate<SideMode> filter) {
        ServerLevel level = anchor.level();
        List<InventoryFace> faces = new ArrayList<>();
        for (RelativeSide side : RelativeSide.values()) {
            if (!filter.test(sides.getMode(side))) {
                continue;
            }
            Direction direction = side.toDirection(anchor.facing());
            BlockPos neighbourPos = anchor.pos().relative(direction);
            if (!level.isLoaded(neighbourPos)) {
                continue;
            }
            IItemHandler handler = level.getCapability(
                    Capabilities.ItemHandler.BLOCK, neighbourPos, direction.getOpposite());
            if (handler != null) {
                faces.add(new InventoryFace(side, handler));
            }
        }
        return faces;
    }
}
