/*
 * Draws one random set of placement values: x, y and z in [0, 1), scale in [0.5, 1.9), angle in
 * [-70, 70) and priority from 0 to 3. The draws happen in field order, so a source with the same
 * seed repeats the same values.
 */
package app.ui;

public final class ParsedSettings {
    public final float x;
    public final float y;
    public final float z;
    public final float scale;
    public final float angle;
    public final int priority;

    public ParsedSettings(kotlin.random.Random source) {
        this.x = source.nextFloat();
        this.y = source.nextFloat();
        this.z = source.nextFloat();
        this.scale = (source.nextFloat() * 1.4f) + 0.5f;
        this.angle = (source.nextFloat() - 0.5f) * 140.0f;
        this.priority = source.nextInt(0, 4);
    }
}
