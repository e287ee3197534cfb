package app.ui;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem;

/**
 * The library-internal branches of app.ui.CleanupAction (kinds 10, 11 and 13). They cast to
 * package-private library classes, so they can't compile in the app; the libraries run their own.
 */
final class CleanupActionLibrary {
    static void dispose(int kind, Object target) {
        switch (kind) {
            case 10:
                ((LazyLayoutItemContentFactory.CachedItemContent) target)._content = null;
                return;
            case 11:
                LazyLayoutPinnableItem tracker = (LazyLayoutPinnableItem) target;
                // The count is read once, and c() is then called exactly that many times.
                int count = tracker.getPinsCount();
                for (int i = 0; i < count; i++) {
                    tracker.release();
                }
                return;
            case 13:
                androidx.compose.ui.window.DialogWrapper dialog = (androidx.compose.ui.window.DialogWrapper) target;
                dialog.dismiss();
                dialog.dialogLayout.disposeComposition();
                return;
        }
    }
}
