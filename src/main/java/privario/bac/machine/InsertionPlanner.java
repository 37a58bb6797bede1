/*
 * Only simulates insertions and never moves items; callers carry out the returned Inserts
 * themselves. Successful plans are recorded in a per-handler, per-slot tally, and each later plan
 * in the same instance weighs a slot's real contents plus that tally. So one instance covers one
 * batch, and its calls must follow the order in which the items will actually be inserted. A
 * failed plan records nothing, so it reserves no space.
 */
package privario.bac.machine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves where an item stack fits among several targets, shared across one batch of routing:
 * each destination slot is weighed by what this batch already planned for it, so nothing is
 * placed into space that is not really there.
 */
final class InsertionPlanner {
	/** where part of a stack goes: the target, the slot there, and what actually fits */
	record Insert(IItemHandler handler, int slot, ItemStack stack) {
	}

	/**
	 * Keyed by identity, so two distinct handler objects are tallied separately even if they
	 * compare equal.
	 */
	private final Map<IItemHandler, Map<Integer, ItemStack>> planned = new IdentityHashMap<>();

	/**
	 * Plans where the stack goes, preferring a single target that takes all of it; otherwise the
	 * targets are filled one after another, the remainder moving on to the next. Within a target,
	 * two passes over its slots: same-item stacks are topped up before anything lands in another slot.
	 *
	 * @return the inserts in order (empty for an empty stack), or null when the stack does not fit
	 *         completely – items are never placed half-way anywhere
	 */
	@Nullable
	List<Insert> plan(ItemStack stack, List<IItemHandler> targets) {
		if (stack.isEmpty()) {
			return List.of();
		}

		// Duplicates are removed because fit does not update the tally between targets, so the
		// fallback would otherwise count one handler's free space twice.
		List<IItemHandler> distinct = distinct(targets);

		// the common case: everything fits on a single target
		for (IItemHandler target : distinct) {
			List<Insert> inserts = new ArrayList<>(1);

			// A target that only partly fits has its inserts discarded with its fresh list, since
			// nothing is committed unless a target takes the whole stack.
			if (fit(stack, target, inserts).isEmpty()) {
				commit(inserts);
				return inserts;
			}
		}

		// no target can take the stack on its own, so let the inventories complement - but then only commit everything at once
		List<Insert> inserts = new ArrayList<>();
		ItemStack rest = stack;

		for (IItemHandler target : distinct) {
			rest = fit(rest, target, inserts);

			if (rest.isEmpty()) {
				commit(inserts);
				return inserts;
			}
		}

		// Nothing was committed, so a stack that does not fit leaves the tally exactly as it was.
		return null;
	}

	private ItemStack fit(ItemStack stack, IItemHandler handler, List<Insert> inserts) {
		Map<Integer, ItemStack> handlerPlanned = planned.getOrDefault(handler, Map.of());
		ItemStack rest = stack.copy();

		for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
			// Pass 0 takes only slots whose planned or real content matches the item, and pass 1
			// takes the rest, so partial stacks fill before empty slots.
			boolean sameItemPass = pass == 0;

			for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
				ItemStack already = handlerPlanned.getOrDefault(slot, ItemStack.EMPTY);
				boolean sameItem = already.isEmpty()
						? ItemStack.isSameItemSameComponents(handler.getStackInSlot(slot), rest)
						: ItemStack.isSameItemSameComponents(already, rest);

				// A slot already planned for a different item is skipped in both passes, because
				// its real content no longer shows what will be there.
				if (sameItem != sameItemPass || !already.isEmpty() && !sameItem) {
					continue;
				}

				// simulate with what this batch already planned for the slot on top, then subtract it again
				int base = already.getCount();
				ItemStack attempt = rest.copyWithCount(base + rest.getCount());
				// Worked case: 30 already planned, 40 left, and a slot that would accept 54 more.
				// Simulating 70 leaves 16, so accepted = 70 - 16 - 30 = 24.
				int accepted = attempt.getCount() - handler.insertItem(slot, attempt, true).getCount() - base;

				// When earlier plans already use the slot's space, accepted is zero or negative
				// and the slot is passed over.
				if (accepted > 0) {
					inserts.add(new Insert(handler, slot, rest.copyWithCount(accepted)));
					rest.shrink(accepted);
				}
			}
		}

		return rest;
	}

	private void commit(List<Insert> inserts) {
		for (Insert insert : inserts) {
			// Repeated plans for one slot are merged by adding their counts, keeping the first
			// stack's item and components.
			planned.computeIfAbsent(insert.handler(), handler -> new HashMap<>())
					.merge(insert.slot(), insert.stack().copy(), (already, added) -> already.copyWithCount(already.getCount() + added.getCount()));
		}
	}

	private static List<IItemHandler> distinct(List<IItemHandler> handlers) {
		Map<IItemHandler, Boolean> seen = new IdentityHashMap<>();
		// put returns null only for the first occurrence, so the first copy of each handler is
		// kept in its original order.
		return handlers.stream().filter(handler -> seen.put(handler, Boolean.TRUE) == null).toList();
	}
}
