/* Stand-in for AE2's AEBlockIds: the ids of the AE2 blocks. */
package appeng.api.ids;

import net.minecraft.resources.ResourceLocation;

public final class AEBlockIds {
    public static final ResourceLocation CONTROLLER = id("controller");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ae2", path);
    }
}
