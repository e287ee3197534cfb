/*
 * Holds a list of paths and an optional error message; the one-argument constructor leaves the
 * error null.
 */
package app.ui;

import java.util.List;

public final class PathResult {
    public final List paths;
    public final String error;

    public PathResult(List paths) {
        this.paths = paths;
        this.error = null;
    }

    public PathResult(List paths, String error) {
        this.paths = paths;
        this.error = error;
    }
}
