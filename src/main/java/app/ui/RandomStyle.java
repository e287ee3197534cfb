package app.ui;

import java.util.List;

public final class RandomStyle {
    public final float position;
    public final float scale;
    public final float opacity;
    public final float speed;
    public final float thickness;
    public final long color;

    public RandomStyle(p3.e_2 random, int i) {
        // Slot i centres at (i + 0.5) / 9. With b() at 0.5 and i = 4, that is exactly 0.5.
        this.position = ((random.b() - 0.5f) * 0.06f) + ((i + 0.5f) / 9);
        this.scale = (random.b() * 0.04f) + 0.045f;
        this.opacity = random.b();
        this.speed = (random.b() * 0.9f) + 0.6f;
        this.thickness = (random.b() * 0.03f) + 0.055f;
        List list = BirthdayScreen.GRADIENTS;
        this.color = ((P.p_2) list.get(random.e(0, list.size()))).a;
    }
}
