/*
 * Holds three packed colour values for the body, belly and inner parts of a figure, with value
 * equality over all three.
 */
package app.ui;

import androidx.compose.ui.graphics.Color;

public final class Look {
    public final long body;
    public final long belly;
    public final long inner;

    public Look(long body, long belly) {
        // The inner colour is not a constructor argument; it is always taken from
        // SceneMath.opaqueColor with a fixed value.
        long innerColor = SceneMath.opaqueColor(16103620);
        this.body = body;
        this.belly = belly;
        this.inner = innerColor;
    }

    public final long getBody() {
        return this.body;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Look)) {
            return false;
        }
        Look other = (Look) obj;
        return this.body == other.body && this.belly == other.belly && this.inner == other.inner;
    }

    @Override
    public final int hashCode() {
        // Computes ((hash(body) * 31) + hash(belly)) * 31 + hash(inner), over the same fields that
        // equals compares.
        return Long.hashCode(this.inner) + ((Long.hashCode(this.belly) + (Long.hashCode(this.body) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Look(body=" + Color.i(this.body) + ", belly=" + Color.i(this.belly) + ", inner=" + Color.i(this.inner) + ")";
    }
}
