/*
 * Moves a point toward a target in fixed steps. The constructor splits one step length into x and
 * y components that point at the target. Each step call advances both axes, landing exactly on the
 * target instead of overshooting, and sets arrived once both coordinates match. frame, layer,
 * speed and variant are only stored here for callers to read.
 */
package com.nortator.game;

public final class MoveTween {
    public int layer;
    public int speed;
    public float targetY;
    public int variant;
    public float y;
    public float targetX;
    public int frame;
    public float x;
    public boolean arrived;
    /**
     * Signed per-axis movement per step call; set only in the constructor.
     */
    float stepY;
    float stepX;

    public MoveTween(float x, float y, float targetX, float targetY, float step, int frame, int layer, int speed, int variant) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        float dx = x - targetX;
        float dy = y - targetY;
        // Split the step length into per-axis components pointing at the target.
        if (dx != 0) {
            // The angle is taken from absolute values, so both components start positive and the
            // signs are fixed below. For example, moving from (0,0) to (3,4) with step 5 gives
            // angle atan(4/3), stepX 3 and stepY 4.
            double angle = Math.atan(Math.abs(dy / dx));
            stepX = ((float)(((double)step) * Math.cos(angle)));
            stepY = ((float)(((double)step) * Math.sin(angle)));
        } else if (dy != 0) {
            stepY = step;
        } else {
            stepX = 0;
        }

        // dx is start minus target, so a positive value means the target lies to the left and x
        // must decrease.
        if (dx > 0) {
            stepX = -stepX;
        }

        if (dy > 0) {
            stepY = -stepY;
        }

        this.frame = frame;
        this.layer = layer;
        this.speed = speed;
        this.variant = variant;
        // arrived is never reset by this class once step sets it.
        arrived = false;
    }

    public final void step() {
        if (stepX > 0) {
            // When less than a full step remains, only the remainder is added; for example, x 8,
            // targetX 10 and stepX 3 ends at 10.
            if (targetX - x >= stepX) {
                x += stepX;
            } else if (targetX - x > 0) {
                x += targetX - x;
            }
        } else if (stepX < 0) {
            // This is the mirror case for negative steps: the comparisons flip because both sides
            // are negative.
            if (targetX - x <= stepX) {
                x += stepX;
            } else if (targetX - x < 0) {
                x += targetX - x;
            }
        }

        if (stepY > 0) {
            if (targetY - y >= stepY) {
                y += stepY;
            } else if (targetY - y > 0) {
                y += targetY - y;
            }
        } else if (stepY < 0) {
            if (targetY - y <= stepY) {
                y += stepY;
            } else if (targetY - y < 0) {
                y += targetY - y;
            }
        }

        // Both axes are checked together, so a move that finishes on one axis first keeps stepping
        // the other.
        if (x == targetX && y == targetY) {
            arrived = true;
        }
    }
}
