/* Stand-in for AE2's KeyCounter: amounts summed per key. */
package appeng.api.stacks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public long get(AEKey key) {
        return amounts.getOrDefault(key, 0L);
    }

    /**
     * A zero sum drops the key; AE2 keeps it until removeZeros.
     */
    public void add(AEKey key, long amount) {
        long total = get(key) + amount;
        if (total == 0) {
            amounts.remove(key);
        } else {
            amounts.put(key, total);
        }
    }

    public void addAll(KeyCounter other) {
        other.amounts.forEach(this::add);
    }

    public Map<AEKey, Long> asMap() {
        return Collections.unmodifiableMap(amounts);
    }
}
