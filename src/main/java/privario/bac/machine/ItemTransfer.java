/*
 * Runs one machine operation as an all-or-nothing transaction over neighbouring item handlers.
 * runOnce first reserves the template takes and then the Pull takes against simulated extractions.
 * It then asks the Process for a result and plans every product, byproduct and crafting remainder
 * delivery before anything is really extracted. Extraction is checked take by take, and any
 * mismatch puts back what was taken and fails. Only after every extraction matched do the onTaken
 * callbacks, beforeDelivery and the deliveries run. The first failure reason is kept for the
 * caller.
 */
package privario.bac.machine;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The transaction behind one machine operation against item inventories: every input is planned
 * before anything is taken, stocking rules are honoured, byproducts are routed, and crafting
 * remainders of pulled items go to the pull's leftover inventories.
 * All deliveries are planned up front, and extractions are rolled back if an input changed.
 */
public final class ItemTransfer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ServerLevel level;
    private final BlockPos pos;
    private final MachineSettings settings;
    /**
     * Resolved once at construction in the configured priority and cursor order, deduplicated by
     * handler identity.
     */
    private final List<IItemHandler> inputs;
    private final List<IItemHandler> outputs;
    /**
     * A count per product; 0 or less turns stocking off, so every output stays open.
     */
    private final int stockLimit;
    /**
     * When set, stock is read through this counter as one total for all outputs instead of per
     * output handler.
     */
    private final @Nullable StockReading.Counter linkedStock;

    /**
     * What one operation produces.
     *
     * @param products    routed through the stocking rules and the output side config
     * @param byproducts  put into the output inventories, ignoring the stocking limit
     * @param beforeDelivery Runs after the inputs were taken, right before the products are
     *                    delivered.
     */
    public record Output(
            List<ItemStack> products,
            List<ItemStack> byproducts,
            Runnable beforeDelivery
    ) {
        /**
         * Products only, with no byproducts and a beforeDelivery that does nothing.
         */
        public static Output of(List<ItemStack> products) {
            return new Output(products, List.of(), () -> {});
        }
    }

    /**
     * The actual operation. Receives the pulled inputs per template slot and returns what it
     * produces, or null when it cannot process them.
     */
    @FunctionalInterface
    public interface Process {
        @Nullable Output apply(List<List<ItemStack>> inputs);
    }

    /**
     * Items that are consumed outside the template. At least {@code needed} value must be
     * available, up to {@code wanted} is taken, and the taken value goes to {@code onTaken}.
     */
    public record Pull(
            List<IItemHandler> sources,
            Predicate<ItemStack> accepts,
            ToIntFunction<ItemStack> value,
            int needed,
            int wanted,
            MachineProblem missing,
            List<IItemHandler> leftovers,
            IntConsumer onTaken
    ) {
        public Pull(
                List<IItemHandler> sources,
                Predicate<ItemStack> accepts,
                ToIntFunction<ItemStack> value,
                int needed,
                MachineProblem missing,
                List<IItemHandler> leftovers,
                IntConsumer onTaken
        ) {
            // Using needed for wanted means planning aims for exactly the needed value, rounded up
            // to whole items.
            this(sources, accepts, value, needed, needed, missing, leftovers, onTaken);
        }

        /** At least {@code count} of the given stack; exactly that is taken. */
        public static Pull exactly(List<IItemHandler> sources, ItemStack stack, int count, MachineProblem missing) {
            return upTo(sources, stack, count, count, missing);
        }

        /**
         * At least {@code needed} of the stack must be present, up to {@code wanted} are taken.
         */
        public static Pull upTo(List<IItemHandler> sources, ItemStack stack, int needed, int wanted, MachineProblem missing) {
            // Every matching item is worth 1, so needed and wanted are plain item counts; there
            // are no leftover inventories and onTaken ignores the value.
            return new Pull(sources, candidate -> ItemStack.isSameItemSameComponents(candidate, stack), candidate -> 1, needed, wanted, missing, List.of(), taken -> {});
        }
    }

    /**
     * One planned extraction: the stack the simulation promised for this slot, with its real
     * components and the count to take.
     */
    private record Take(IItemHandler handler, int slot, ItemStack expected) {}

    /**
     * value is the summed value of the takes; leftovers are the merged crafting remainders of
     * everything taken.
     */
    private record PlannedPull(Pull pull, List<Take> takes, int value, List<ItemStack> leftovers) {}

    /**
     * What a real extraction returned, kept so a cancelled operation can put exactly that back.
     */
    private record Extracted(IItemHandler handler, int slot, ItemStack stack) {}

    /**
     * The planned inserts plus the targets that get anything the inserts are refused.
     */
    private record Delivery(List<InsertionPlanner.Insert> inserts, List<IItemHandler> targets) {}

    /**
     * Kept across calls, so runEach offers the same pulls to every slot it runs.
     */
    private final List<Pull> pulls = new ArrayList<>();
    /**
     * Identity keys keep two equal Pull records apart; the map is filled only while the process
     * runs and cleared in a finally block.
     */
    private final Map<Pull, Integer> plannedValues = new IdentityHashMap<>();
    /**
     * Only the first failure is stored, and this class never resets it.
     */
    private @Nullable MachineProblem problem;

    public ItemTransfer(
            ServerLevel level,
            BlockPos pos,
            List<InventoryFace> inputs,
            List<InventoryFace> outputs,
            MachineSettings settings,
            int stockLimit,
            @Nullable StockReading.Counter linkedStock
    ) {
        this.level = level;
        this.pos = pos;
        this.settings = settings;
        this.stockLimit = stockLimit;
        this.linkedStock = linkedStock;
        // The cursor feeds the round robin order, which only moves when advanceRoundRobin is
        // called after a success.
        this.inputs = handlersInOrder(inputs, settings.getInputPriority(), settings.getInputCursor());
        this.outputs = handlersInOrder(outputs, settings.getOutputPriority(), settings.getOutputCursor());
    }

    /**
     * Adds items that are consumed outside the template. Returns the same transfer so pulls can be
     * added fluently right where the runner is called.
     */
    public ItemTransfer pull(Pull pull) {
        pulls.add(pull);
        return this;
    }

    /**
     * The value a pull contributes during the operation currently running.
     * Only valid inside the operation passed to {@link #run}; otherwise 0.
     */
    public int planned(Pull pull) {
        // Reads the map that runOnce fills just before calling the process, so a process can ask
        // how much value each pull reached.
        return plannedValues.getOrDefault(pull, 0);
    }

    /**
     * Runs the operation. On success the products are routed and the round robin advances.
     * On failure {@link #getProblem} names the reason.
     */
    public boolean run(List<ItemStack> template, Process process) {
        if (!runOnce(template, process)) {
            return false;
        }
        // Advancing only on success means a failed attempt leaves the order unchanged for the next
        // try.
        settings.advanceRoundRobin();
        return true;
    }

    /**
     * Runs the operation once per filled template slot, each with only this pattern. The round
     * robin advances once if any of them succeeded.
     */
    public boolean runEach(List<ItemStack> template, Process process) {
        boolean any = false;
        for (int i = 0; i < template.size(); i++) {
            if (template.get(i).isEmpty()) {
                continue;
            }
            // The single-slot template keeps the full size, so position i in pulled still matches
            // slot i; for example [A, empty, B] runs as [A, empty, empty] and then [empty, empty,
            // B].
            List<ItemStack> single = new ArrayList<>(Collections.nCopies(template.size(), ItemStack.EMPTY));
            single.set(i, template.get(i));
            // The non-short-circuit or lets every slot run even after one succeeded; a later
            // failure can still record a problem while the method returns true.
            any |= runOnce(single, process);
        }
        if (any) {
            settings.advanceRoundRobin();
        }
        return any;
    }

    private boolean runOnce(List<ItemStack> template, Process process) {
        boolean takesInputs = template.stream().anyMatch(stack -> !stack.isEmpty());
        // A template of only empty slots may run on pulls alone, so missing inputs only fail when
        // something is wanted.
        if (takesInputs && inputs.isEmpty()) {
            return fail(MachineProblem.NO_INPUTS);
        }
        if (outputs.isEmpty()) {
            return fail(MachineProblem.NO_OUTPUTS);
        }

        // Plan every take before anything is taken
        Map<IItemHandler, Map<Integer, Integer>> reserved = new IdentityHashMap<>();
        // reserved, shared by all template slots and pulls, maps a handler and slot to the count
        // already promised, so later planning only sees what is left in that slot.
        List<Take> takes = new ArrayList<>();
        List<List<ItemStack>> pulled = new ArrayList<>(template.size());
        for (ItemStack wanted : template) {
            if (wanted.isEmpty()) {
                // An empty slot still adds an entry so pulled keeps one list per template slot.
                pulled.add(List.of());
                continue;
            }
            List<Take> slotTakes = planTakes(wanted, reserved);
            if (slotTakes == null) {
                return fail(MachineProblem.MISSING_ITEMS);
            }
            takes.addAll(slotTakes);
            // The process receives the expected copies from the plan, because nothing has been
            // extracted yet.
            pulled.add(slotTakes.stream().map(Take::expected).toList());
        }

        if (takes.isEmpty() && pulls.isEmpty()) {
            return fail(MachineProblem.EMPTY_TEMPLATE);
        }

        List<PlannedPull> plannedPulls = new ArrayList<>(pulls.size());
        // Pulls are planned after the template, so template takes get first claim on slots both
        // could use.
        plannedValues.clear();
        for (Pull pull : pulls) {
            PlannedPull planned = planPull(pull, reserved);
            if (planned == null) {
                plannedValues.clear();
                return fail(pull.missing());
            }
            plannedPulls.add(planned);
            plannedValues.put(pull, planned.value());
        }

        Output output;
        try {
            output = process.apply(pulled);
        } finally {
            // Clearing in finally means planned returns 0 outside the process, even if apply
            // throws.
            plannedValues.clear();
        }
        // An output with no products counts as a failure even if it carries byproducts.
        if (output == null || output.products().isEmpty()) {
            return fail(MachineProblem.CANNOT_PROCESS);
        }

        // Plan every delivery with one planner over all target inventories
        InsertionPlanner planner = new InsertionPlanner();
        // Delivery is planned after the process but before any extraction, so full outputs fail
        // the operation with nothing taken.
        List<Delivery> deliveries = new ArrayList<>();
        // Equal products are combined first, e.g. stacks of 4 and 3 of the same item are planned
        // as one stack of 7.
        for (ItemStack product : merge(List.of(output.products()))) {
            List<IItemHandler> unstocked = unstockedOutputs(product);
            List<InsertionPlanner.Insert> inserts = planner.plan(product, unstocked);
            if (inserts == null) {
                // No unstocked output left means the limit is reached, reported as STOCKED instead
                // of OUTPUT_FULL.
                return fail(unstocked.isEmpty() ? MachineProblem.STOCKED : MachineProblem.OUTPUT_FULL);
            }
            deliveries.add(new Delivery(inserts, unstocked));
        }
        for (ItemStack byproduct : merge(List.of(output.byproducts()))) {
            // Byproducts target every output and skip the stock check.
            List<InsertionPlanner.Insert> inserts = planner.plan(byproduct, outputs);
            if (inserts == null) {
                return fail(MachineProblem.OUTPUT_FULL);
            }
            deliveries.add(new Delivery(inserts, outputs));
        }
        for (PlannedPull planned : plannedPulls) {
            for (ItemStack leftover : planned.leftovers()) {
                // Remainders go only to the pull's own leftover inventories, never to the outputs.
                List<InsertionPlanner.Insert> inserts = planner.plan(leftover, planned.pull().leftovers());
                if (inserts == null) {
                    return fail(MachineProblem.LEFTOVER_FULL);
                }
                deliveries.add(new Delivery(inserts, planned.pull().leftovers()));
            }
        }

        // Take everything, rolling back if an input no longer matches the plan
        takes.addAll(plannedPulls.stream().flatMap(planned -> planned.takes().stream()).toList());
        // Pull takes were appended after the template takes, so extraction follows planning order
        // and rollback undoes it last-first.
        List<Extracted> extracted = new ArrayList<>(takes.size());
        for (Take take : takes) {
            int count = take.expected().getCount();
            ItemStack got = take.handler().extractItem(take.slot(), count, false);
            // A partial or wrong extraction is recorded before the check, so rollback returns it
            // too.
            if (!got.isEmpty()) {
                extracted.add(new Extracted(take.handler(), take.slot(), got));
            }
            // Both the count and the exact components must match the plan; anything else means the
            // inventory changed since the simulation.
            if (got.getCount() == count && ItemStack.isSameItemSameComponents(got, take.expected())) {
                continue;
            }
            rollback(extracted);
            return fail(MachineProblem.INPUTS_CHANGED);
        }
        for (PlannedPull planned : plannedPulls) {
            // onTaken runs only after every extraction matched, so a rolled-back attempt never
            // reports taken value.
            planned.pull().onTaken().accept(planned.value());
        }

        // Delivery is allowed to produce items on the ground, the operation is committed
        output.beforeDelivery().run();
        // Deliveries run in planning order: products, byproducts, then remainders; nothing can
        // fail from here on.
        for (Delivery delivery : deliveries) {
            deliver(delivery);
        }
        return true;
    }

    /**
     * Records a failure reason; the first recorded problem is kept. Always returns false.
     */
    public boolean fail(MachineProblem problem) {
        // Later failures, such as other slots in runEach, leave the first reason in place.
        if (this.problem == null) {
            this.problem = problem;
        }
        return false;
    }

    public @Nullable MachineProblem getProblem() {
        return problem;
    }

    /**
     * Whether a product is already stocked up in every output.
     */
    public boolean isStocked(ItemStack stack) {
        // A disabled limit never reports stocked, even when there are no outputs at all.
        return stockLimit > 0 && unstockedOutputs(stack).isEmpty();
    }

    /**
     * Combines stacks with the same item and components into copies with the summed count.
     */
    public static List<ItemStack> merge(List<List<ItemStack>> stacks) {
        List<ItemStack> merged = new ArrayList<>();
        for (List<ItemStack> slot : stacks) {
            for (ItemStack stack : slot) {
                // Each stack is compared with the results so far; equal ones grow the first copy,
                // so order follows first appearance, e.g. [[A×2], [B×1, A×3]] gives [A×5, B×1].
                ItemStack same = merged.stream()
                        .filter(m -> ItemStack.isSameItemSameComponents(m, stack))
                        .findFirst()
                        .orElse(null);
                if (same != null) {
                    same.grow(stack.getCount());
                } else {
                    // Copying means growing the merged stack never changes the caller's stacks.
                    merged.add(stack.copy());
                }
            }
        }
        return merged;
    }

    /**
     * Plans the takes for one template slot from simulated extractions. Exact components are
     * matched first; unless components must match, plain items are the fallback.
     */
    private @Nullable List<Take> planTakes(ItemStack wanted, Map<IItemHandler, Map<Integer, Integer>> reserved) {
        int needed = wanted.getCount();
        List<Take> takes = new ArrayList<>(1);
        // With matchNbt only the exact pass runs; otherwise a second pass takes the same item with
        // any components, after exact stacks were used.
        int passes = settings.isMatchNbt() ? 1 : 2;
        for (int pass = 0; pass < passes && needed > 0; pass++) {
            boolean exact = pass == 0;
            for (IItemHandler handler : inputs) {
                Map<Integer, Integer> handlerReserved = reserved.computeIfAbsent(handler, h -> new HashMap<>());
                for (int slot = 0; slot < handler.getSlots() && needed > 0; slot++) {
                    // The slot's current stack is checked before simulating, to skip slots that
                    // cannot match.
                    if (!matches(wanted, handler.getStackInSlot(slot), exact)) {
                        continue;
                    }
                    int alreadyReserved = handlerReserved.getOrDefault(slot, 0);
                    // Earlier reservations are not really extracted yet, so the simulation asks
                    // for them plus what is needed and subtracts them: a slot of 10 with 6
                    // reserved and 8 needed simulates 14, gets 10, and leaves 4 available.
                    ItemStack simulated = handler.extractItem(slot, alreadyReserved + needed, true);
                    int available = simulated.getCount() - alreadyReserved;
                    // The simulated stack is checked again because it may differ from what
                    // getStackInSlot showed.
                    if (available <= 0 || !matches(wanted, simulated, exact)) {
                        continue;
                    }
                    int amount = Math.min(available, needed);
                    handlerReserved.put(slot, alreadyReserved + amount);
                    // The take copies the simulated stack, so in the fallback pass it records the
                    // real components rather than the wanted ones.
                    takes.add(new Take(handler, slot, simulated.copyWithCount(amount)));
                    needed -= amount;
                }
            }
        }
        // A partial plan returns null; its reservations stay in the map, but the whole run then
        // fails.
        return needed > 0 ? null : takes;
    }

    /**
     * Plans one pull, taking up to the larger of {@code needed} and {@code wanted} across the
     * given sources. Returns null when needed is not reachable.
     */
    private @Nullable PlannedPull planPull(Pull pull, Map<IItemHandler, Map<Integer, Integer>> reserved) {
        // Starting from the larger of the two means a wanted below needed still aims for needed.
        int missing = Math.max(pull.needed(), pull.wanted());
        int value = 0;
        List<Take> takes = new ArrayList<>(1);
        // Pull sources keep their list order, deduplicated, with no priority or round robin.
        List<IItemHandler> sources = handlersInOrder(pull.sources());
        for (IItemHandler handler : sources) {
            Map<Integer, Integer> handlerReserved = reserved.computeIfAbsent(handler, h -> new HashMap<>());
            for (int slot = 0; slot < handler.getSlots() && missing > 0; slot++) {
                ItemStack inSlot = handler.getStackInSlot(slot);
                if (inSlot.isEmpty() || !pull.accepts().test(inSlot)) {
                    continue;
                }
                // The value of one item; items worth 0 or less are skipped.
                int each = pull.value().applyAsInt(inSlot);
                if (each <= 0) {
                    continue;
                }
                int alreadyReserved = handlerReserved.getOrDefault(slot, 0);
                // Rounds up to whole items: 10 value still missing at 4 each takes 3 items for 12,
                // so value may exceed wanted.
                int wanted = (missing + each - 1) / each;
                ItemStack simulated = handler.extractItem(slot, alreadyReserved + wanted, true);
                int available = simulated.getCount() - alreadyReserved;
                // The simulated stack must equal the slot contents, components included.
                if (available <= 0 || !ItemStack.isSameItemSameComponents(simulated, inSlot)) {
                    continue;
                }
                int amount = Math.min(available, wanted);
                handlerReserved.put(slot, alreadyReserved + amount);
                takes.add(new Take(handler, slot, simulated.copyWithCount(amount)));
                value += amount * each;
                missing -= amount * each;
            }
        }
        // Only needed is required; wanted is reached as far as the sources allow.
        if (value < pull.needed()) {
            return null;
        }
        List<List<ItemStack>> leftovers = new ArrayList<>(takes.size());
        for (Take take : takes) {
            // The remainder is taken from one item and scaled by the count taken, e.g. 3 items
            // leaving one remainder each give a stack of 3.
            ItemStack one = take.expected().copyWithCount(1);
            if (one.hasCraftingRemainingItem()) {
                ItemStack leftover = one.getCraftingRemainingItem();
                if (!leftover.isEmpty()) {
                    leftovers.add(List.of(leftover.copyWithCount(leftover.getCount() * take.expected().getCount())));
                }
            }
        }
        // Merging lets equal remainders from several takes be planned as one stack.
        return new PlannedPull(pull, takes, value, merge(leftovers));
    }

    private static boolean matches(ItemStack wanted, ItemStack candidate, boolean exact) {
        if (candidate.isEmpty()) {
            return false;
        }
        // The exact pass compares item and components; the fallback compares the item only.
        return exact ? ItemStack.isSameItemSameComponents(wanted, candidate) : ItemStack.isSameItem(wanted, candidate);
    }

    /**
     * The outputs a product may still fill. Empty when the stocking limit is reached.
     */
    private List<IItemHandler> unstockedOutputs(ItemStack product) {
        // With no limit every output stays open.
        if (stockLimit <= 0) {
            return outputs;
        }
        if (linkedStock != null) {
            // A linked counter gives one total, so either all outputs stay open or none do.
            return linkedStock.count(product, stockLimit) < stockLimit ? outputs : List.of();
        }
        // Without a counter each output is checked on its own, so a stocked output only drops
        // itself.
        return outputs.stream()
                .filter(handler -> InventoryStockReader.count(handler, product, stockLimit) < stockLimit)
                .toList();
    }

    /**
     * Delivers planned inserts. Whatever the targets refuse anyway goes to the other targets,
     * then to the inputs and then to the ground.
     */
    private void deliver(Delivery delivery) {
        for (InsertionPlanner.Insert insert : delivery.inserts()) {
            // A copy is inserted so the planned Insert stays unchanged.
            ItemStack rest = insert.handler().insertItem(insert.slot(), insert.stack().copy(), false);
            if (rest.isEmpty()) {
                continue;
            }
            // What the planned slot refused is spread over all the delivery's targets with
            // stacking insertion.
            rest = insertInto(rest, delivery.targets());
            if (!rest.isEmpty()) {
                LOGGER.debug("Output inventories refused {} that they accepted when simulated; returning it to the inputs at {}", rest, pos);
                rest = insertInto(rest, inputs);
            }
            if (!rest.isEmpty()) {
                LOGGER.debug("No inventory accepts {}; dropping it at {}", rest, pos);
                // Items no inventory takes are dropped rather than lost.
                drop(rest);
            }
        }
    }

    private void rollback(List<Extracted> extracted) {
        // Returns items last-first, undoing the extractions in reverse.
        for (int i = extracted.size() - 1; i >= 0; i--) {
            Extracted entry = extracted.get(i);
            // Each stack goes back to its own slot first, then any slot of its handler, then the
            // inputs, and only then to the ground.
            ItemStack rest = entry.handler().insertItem(entry.slot(), entry.stack(), false);
            if (!rest.isEmpty()) {
                rest = ItemHandlerHelper.insertItemStacked(entry.handler(), rest, false);
            }
            rest = insertInto(rest, inputs);
            if (!rest.isEmpty()) {
                LOGGER.debug("Could not return {} to its inventory after a cancelled operation; dropping it at {}", rest, pos);
                drop(rest);
            }
        }
    }

    private static ItemStack insertInto(ItemStack stack, List<IItemHandler> targets) {
        ItemStack rest = stack;
        for (IItemHandler handler : targets) {
            if (rest.isEmpty()) {
                break;
            }
            // Each target takes what it can; the loop stops once nothing is left.
            rest = ItemHandlerHelper.insertItemStacked(handler, rest, false);
        }
        return rest;
    }

    private void drop(ItemStack stack) {
        // Dropped one block above the machine.
        Containers.dropItemStack(level, pos.getX(), pos.getY() + 1, pos.getZ(), stack);
    }

    /**
     * Direct handler targets take the list order, deduplicated.
     */
    private static List<IItemHandler> handlersInOrder(List<IItemHandler> handlers) {
        Map<IItemHandler, Boolean> seen = new IdentityHashMap<>();
        // The first time a handler appears keeps its place; later repeats are removed by identity.
        return handlers.stream().filter(handler -> seen.put(handler, Boolean.TRUE) == null).toList();
    }

    /**
     * Resolves and deduplicates faces into handlers in priority order; a multi-sided inventory
     * only counts once even if two of its faces are configured.
     */
    private static List<IItemHandler> handlersInOrder(List<InventoryFace> faces, TransferPriority priority, int cursor) {
        List<IItemHandler> handlers = new ArrayList<>();
        Map<IItemHandler, Boolean> seen = new IdentityHashMap<>();
        // Deduplicating after ordering means the face that comes first in priority order decides
        // where a shared handler sits.
        for (InventoryFace face : priority.order(faces, InventoryFace::side, cursor)) {
            if (seen.put(face.handler(), Boolean.TRUE) == null) {
                handlers.add(face.handler());
            }
        }
        // Unmodifiable so the ordered lists cannot change during or between operations.
        return Collections.unmodifiableList(handlers);
    }

    /**
     * The loaded inventory faces around the machine whose side mode matches the given filter.
     * Unloaded neighbours are skipped.
     */
    public static List<InventoryFace> facesAround(MachineAnchor anchor, SideConfiguration sides, Predicate<SideMode> filter) {
        // Adapts the side configuration to a filter over relative sides by testing each side's
        // mode.
        return facesAround(anchor, side -> filter.test(sides.getMode(side)));
    }

    /**
     * The loaded inventory faces around the machine matching a filter over relative sides.
     * Unloaded neighbours are skipped.
     */
    public static List<InventoryFace> facesAround(MachineAnchor anchor, Predicate<RelativeSide> faces) {
        ServerLevel level = anchor.level();
        List<InventoryFace> found = new ArrayList<>();
        for (RelativeSide side : RelativeSide.values()) {
            if (!faces.test(side)) {
                continue;
            }
            // The relative side is turned into a world direction using the machine's facing.
            Direction direction = side.toDirection(anchor.facing());
            BlockPos neighbourPos = anchor.pos().relative(direction);
            // The load check comes before asking for the capability, so an unloaded neighbour is
            // simply left out.
            if (!level.isLoaded(neighbourPos)) {
                continue;
            }
            // The capability is asked for the face pointing back at the machine, the opposite of
            // the search direction.
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, neighbourPos, direction.getOpposite());
            if (handler != null) {
                found.add(new InventoryFace(side, handler));
            }
        }
        return found;
    }
}
