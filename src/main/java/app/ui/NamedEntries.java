/*
 * Immutable pairing of a title with a list of entries, both set once.
 */
package app.ui;

import java.util.List;

public final class NamedEntries {
   public final String title;
   public final List entries;

   public NamedEntries(String title, List entries) {
      this.title = title;
      this.entries = entries;
   }
}
