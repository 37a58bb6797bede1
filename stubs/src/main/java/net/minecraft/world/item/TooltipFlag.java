/* Stand-in for Minecraft's TooltipFlag: how much detail an item tooltip shows. */
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false, false);

    boolean hasShiftDown();

    record Default(boolean advanced, boolean creative, boolean shiftDown) implements TooltipFlag {
        public boolean hasShiftDown() {
            return shiftDown;
        }
    }
}
