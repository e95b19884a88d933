// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

/** Rotations about an axis; nothing is drawn, so the quaternion is left blank. */
@FunctionalInterface
public interface Axis {
    /**
     * Identity at every angle, unlike Minecraft's rotations.
     */
    Axis XN = a -> new Quaternionf(), YP = XN;

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
