// Plain stand-in for Minecraft's BlockPos: a block's integer position, equal by value.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** The block that holds the point, rounding each coordinate down. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
