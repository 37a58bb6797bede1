/* Stand-in for AE2's AEBlockIds: the ids of the AE2 blocks. */
package appeng.api.ids;

import net.minecraft.resources.ResourceLocation;

public final class AEBlockIds {
    public static final ResourceLocation CONTROLLER = id("controller");
    public static final ResourceLocation CREATIVE_ENERGY_CELL = id("creative_energy_cell");
    public static final ResourceLocation DRIVE = id("drive");
    public static final ResourceLocation INTERFACE = id("interface");

    private AEBlockIds() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ae2", path);
    }
}
