/* Stand-in for Refined Storage's controller and creative controller blocks. */
package com.refinedmods.standin;

import com.mojang.serialization.MapCodec;
import com.refinedmods.refinedstorage.common.controller.AbstractControllerBlock;

import net.minecraft.world.level.block.BaseEntityBlock;

public class ControllerBlock extends AbstractControllerBlock {
    public ControllerBlock(Properties properties, boolean creative) {
        super(properties, creative);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(properties -> new ControllerBlock(properties, isCreative()));
    }
}
