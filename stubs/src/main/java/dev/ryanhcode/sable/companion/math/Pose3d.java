// Plain stand-in for Sable's Pose3d: a position, an orientation, the point it turns about and its scale.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint, Vector3d scale) {
}
