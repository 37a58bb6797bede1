package privario.bac.compat;

import java.util.List;
import java.util.function.Supplier;

import privario.bac.compat.ae2.Ae2StockReader;
import privario.bac.compat.refinedstorage.RefinedStorageStockReader;
import privario.bac.compat.tomsstorage.TomsStorageStockReader;
import privario.bac.stock.StockReader;

import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModList;

/** Storage network mods the link upgrades can read stock from. */
public final class StorageLinkIntegrations {

    /** A storage mod, the link upgrade item named for it, and the reader for its network. */
    public record Integration(
            String modId,
            String itemName,
            Supplier<StockReader> reader,
            int color,
            Rarity rarity
    ) {

        public boolean isAvailable() {
            return ModList.get().isLoaded(modId);
        }
    }

    public static final List<Integration> ALL = List.of(
            new Integration("ae2", "me_storage_link_upgrade", Ae2StockReader::new, 0x9F6BFF, Rarity.UNCOMMON),
            new Integration("refinedstorage", "refined_storage_link_upgrade", RefinedStorageStockReader::new, 0x5FB8FF, Rarity.UNCOMMON),
            new Integration("toms_storage", "toms_storage_link_upgrade", TomsStorageStockReader::new, 0xE0A040, Rarity.UNCOMMON)
    );

    private StorageLinkIntegrations() {}
}
