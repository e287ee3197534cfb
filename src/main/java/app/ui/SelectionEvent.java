/*
 * Event carrying an item list and an index, stored as given; the constructor takes the index
 * first.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class SelectionEvent extends Event {
   public final List items;
   public final int index;

   public SelectionEvent(int index, ArrayList items) {
      this.items = items;
      this.index = index;
   }
}
