/* Stand-in for Minecraft's RegistryOps: here every registry is built in, so the ops are handed on as they are. */
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public final class RegistryOps {
    public static <T> DynamicOps<T> create(DynamicOps<T> ops, HolderLookup.Provider registries) {
        return ops;
    }
}
