/* Stand-in for Minecraft's ItemEntity: a stack of items lying in the level, gone after five minutes. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final float SIZE = 0.25F;
    private static final int LIFETIME = 6000;

    private final ItemStack item;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    @Override
    protected float getBbWidth() {
        return SIZE;
    }

    @Override
    protected float getBbHeight() {
        return SIZE;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Only ages here; Minecraft's ItemEntity also moves, falls and merges with nearby stacks.
     */
    @Override
    public void tick() {
        if (item.isEmpty() || ++age >= LIFETIME) {
            discard();
        }
    }
}
