package app.ui;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Holds the shared item list.
 */
public abstract class ItemsHolder {
   /**
    * This starts as an empty list, so getItems does not return null before the first update.
    */
   public static final x.b0_2 items$delegate = x.q_2.N(EmptyList.INSTANCE, x.O_2.e);

   public static List getItems() {
      return (List)items$delegate.getValue();
   }
}
