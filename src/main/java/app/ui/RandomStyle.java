/*
 * Draws one randomised visual style for slot i of nine from a given Random, taking each field from
 * successive calls in a fixed order. With a seeded Random, reordering the calls changes every
 * value.
 */
package app.ui;

import java.util.List;

public final class RandomStyle {
    public final float position;
    public final float scale;
    public final float opacity;
    public final float speed;
    public final float thickness;
    public final long color;

    public RandomStyle(kotlin.random.Random random, int i) {
        // Slot i centres at (i + 0.5) / 9. With nextFloat() at 0.5 and i = 4, that is exactly 0.5.
        this.position = ((random.nextFloat() - 0.5f) * 0.06f) + ((i + 0.5f) / 9);
        // Ranges are: scale [0.045, 0.085), opacity [0, 1), speed [0.6, 1.5) and thickness [0.055,
        // 0.085). Position adds a jitter of under ±0.03 to its slot centre.
        this.scale = (random.nextFloat() * 0.04f) + 0.045f;
        this.opacity = random.nextFloat();
        this.speed = (random.nextFloat() * 0.9f) + 0.6f;
        this.thickness = (random.nextFloat() * 0.03f) + 0.055f;
        List list = BirthdayScreenKt.getGRADIENTS();
        // nextInt(0, size) throws if the gradient list is empty.
        this.color = ColorValues.packed(list.get(random.nextInt(0, list.size())));
    }
}
