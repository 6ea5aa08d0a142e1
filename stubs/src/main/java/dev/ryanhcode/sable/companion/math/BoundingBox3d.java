// Plain stand-in for a sub-level's bounding box, in blocks.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public double height() {
        return maxY - minY;
    }
}
