package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * Shared now-playing fields. The text fields start empty and art starts null.
 */
public final class UiState {
   public static final UiState INSTANCE = new UiState();
   public static final MutableState title$delegate;
   public static final MutableState artist$delegate;
   public static final MutableState album$delegate;
   public static final MutableState art$delegate;
   public static final MutableState genre$delegate;
   /** The router port test: true working, false failed, null not tried yet. */
   public static final MutableState<Boolean> upnpStatus;

   static {
      SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
      title$delegate = SnapshotStateKt.mutableStateOf("", policy);
      artist$delegate = SnapshotStateKt.mutableStateOf("", policy);
      album$delegate = SnapshotStateKt.mutableStateOf("", policy);
      // Art is the only field that starts null, and it has no getter here.
      art$delegate = SnapshotStateKt.mutableStateOf(null, policy);
      genre$delegate = SnapshotStateKt.mutableStateOf("", policy);
      upnpStatus = SnapshotStateKt.mutableStateOf(null, policy);
   }

   public static String getTitle() {
      return (String)title$delegate.getValue();
   }

   public static String getArtist() {
      return (String)artist$delegate.getValue();
   }

   public static String getAlbum() {
      return (String)album$delegate.getValue();
   }

   public static String getGenre() {
      return (String)genre$delegate.getValue();
   }
}
