/*
 * Draws one random style from the given generator: offset and phase in [0, 1), scale in [0.12,
 * 0.34), speed in [1, 3.5), rotation in [90, 450), size in [12, 26), plus a colour from GRADIENTS.
 * A seeded generator reproduces a style only while this draw order stays unchanged.
 */
package app.ui;

import java.util.List;

public final class RandomStyle2 {
    public final float offset;
    public final float scale;
    public final float phase;
    public final float speed;
    public final float rotation;
    public final float size;
    public final long color;

    public RandomStyle2(kotlin.random.Random random) {
        this.offset = random.nextFloat();
        this.scale = (random.nextFloat() * 0.22f) + 0.12f;
        this.phase = random.nextFloat();
        this.speed = (random.nextFloat() * 2.5f) + 1.0f;
        this.rotation = (random.nextFloat() * 360.0f) + 90.0f;
        this.size = (random.nextFloat() * 14.0f) + 12.0f;
        List gradients = BirthdayScreenKt.getGRADIENTS();
        // The upper bound of nextInt is exclusive, so every index is valid; an empty list makes
        // nextInt throw IllegalArgumentException.
        this.color = ColorValues.packed(gradients.get(random.nextInt(0, gradients.size())));
    }
}
