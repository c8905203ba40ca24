// Stand-in for Minecraft's PoseStack (the game is not available here): a stack of translate/scale poses, no matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** One pose: point p maps to (t + s * p) per axis. */
    public record Pose(float tx, float ty, float tz, float sx, float sy, float sz) {
        public float x(float x) { return tx + sx * x; }
        public float y(float y) { return ty + sy * y; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(0, 0, 0, 1, 1, 1)); }

    public Pose last() { return stack.peek(); }

    // pushPose
    public void m_85836_() { stack.push(last()); }

    // popPose
    public void m_85849_() {
        // Throws at the base pose; Minecraft's pops it, leaving the stack empty.
        if (stack.size() == 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    // translate (in the current, possibly scaled, space)
    public void m_252880_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + p.sx * x, p.ty + p.sy * y, p.tz + p.sz * z, p.sx, p.sy, p.sz));
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.tz, p.sx * x, p.sy * y, p.sz * z));
    }
}
