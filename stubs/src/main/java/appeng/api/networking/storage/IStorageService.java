/* Stand-in for AE2's IStorageService: the stored contents of a grid. */
package appeng.api.networking.storage;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public interface IStorageService {
    KeyCounter getCachedInventory();

    long insert(AEKey key, long amount, boolean simulate);
}
