// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Keeps translation and scale in x and y only (what GUI positions need); rotations are ignored. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(1, 1, 0, 0));
    }

    public void pushPose() {
        Pose p = poses.peek();
        poses.push(new Pose(p.sx, p.sy, p.tx, p.ty));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        Pose p = poses.peek();
        p.tx += p.sx * x;
        p.ty += p.sy * y;
    }

    public void scale(float x, float y, float z) {
        Pose p = poses.peek();
        p.sx *= x;
        p.sy *= y;
    }

    public void mulPose(Quaternionf rotation) {}

    public Pose last() {
        return poses.peek();
    }

    public static final class Pose {
        double sx, sy, tx, ty;

        Pose(double sx, double sy, double tx, double ty) {
            this.sx = sx;
            this.sy = sy;
            this.tx = tx;
            this.ty = ty;
        }

        public Matrix4f pose() {
            return new Matrix4f();
        }

        /** Stand-in glue: a GUI point in screen coordinates. */
        public int x(double x) {
            return (int) Math.round(sx * x + tx);
        }

        public int y(double y) {
            return (int) Math.round(sy * y + ty);
        }
    }
}
