/* Stand-in for Mojang's InputConstants: the GLFW mouse button codes the screens handle. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
}
