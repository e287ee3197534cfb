/*
 * Keeps six fixed error phrases in one raw-typed List, built when the class first loads.
 */
package app.ui;

import java.util.List;

public abstract class NetworkErrors {
    public static final List knownErrors = kotlin.collections.CollectionsKt.listOf(new String[]{"can't find that address", "no answer", "refused the connection", "timed out", "refused the saved sign-in", "video not found"});
}
