/*
 * pick chooses a flake's column, size and speed. The constructor also gives the flake a random
 * height, so flakes start spread down the view rather than in one row. fall advances y on every
 * frame and wraps it.
 */
package com.jallalio.animated.animatedtext.view;

import java.util.Random;

/**
 * One flake of a SnowfallView. Its place is kept as fractions of the view (x across, y down) and
 * its size as a fraction of the view's width, so it fits whatever size the view has.
 */
public class Snowflake {

    /** A frozen flake keeps its column, size and speed each time it falls again. */
    public boolean frozen;
    float x;
    float y;
    float size;
    float speed;
    private final Random random;

    Snowflake(Random random) {
        this.random = random;
        pick();
        // Chosen after pick, so a flake can start anywhere from top to bottom.
        y = random.nextFloat();
    }

    private void pick() {
        x = random.nextFloat();
        // Between 0.02 and 0.06 of the view's width.
        size = 0.02f + random.nextFloat() * 0.04f;
        // Falling from -0.1 to past 1 takes about 138 frames at the fastest (1.1 / 0.008) and 550
        // at the slowest (1.1 / 0.002).
        speed = 0.002f + random.nextFloat() * 0.006f;
    }

    /** Moves one frame down. Past the bottom it starts again above the top. */
    void fall() {
        y += speed;
        if (y > 1f) {
            y = -0.1f;
            if (!frozen) {
                pick();
            }
        }
    }
}
