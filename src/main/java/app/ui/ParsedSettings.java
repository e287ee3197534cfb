package app.ui;

public final class ParsedSettings {
    public final float x;
    public final float y;
    public final float z;
    public final float scale;
    public final float angle;
    public final int priority;

    /**
     * Six reads in a fixed order; reordering them changes which value lands in which field.
     * Example: a read of 0.5 gives scale 1.2 and angle 0.
     */
    public ParsedSettings(p3.e_2 source) {
        this.x = source.b();
        this.y = source.b();
        this.z = source.b();
        this.scale = (source.b() * 1.4f) + 0.5f;
        this.angle = (source.b() - 0.5f) * 140.0f;
        this.priority = source.e(0, 4);
    }
}
