/*
 * Keeps one app-wide Compose state holding a GamePlay list, starting empty. getItems reads it, so
 * a read during composition is tracked.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.util.List;

import kotlin.collections.EmptyList;

public abstract class ItemsHolder {
   public static final MutableState items = SnapshotStateKt.mutableStateOf(EmptyList.INSTANCE, SnapshotStateKt.structuralEqualityPolicy());

   public static List<GamePlay> getItems() {
      return (List<GamePlay>) items.getValue();
   }
}
