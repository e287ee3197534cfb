package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * Shared network status for the settings screens: this home's internet address, the router port
 * test and the address the hostname points at. The text fields start empty and art starts null.
 */
public final class UiState {
   public static final UiState INSTANCE = new UiState();
   public static final MutableState title$delegate;
   /** This home's internet address. */
   public static final MutableState<String> publicIp;
   /** What the router port test said. */
   public static final MutableState<String> portStatus;
   public static final MutableState art$delegate;
   /** The address the hostname points at. */
   public static final MutableState<String> hostAddress;
   /** The router port test: true working, false failed, null not tried yet. */
   public static final MutableState<Boolean> portOpen;
   /** True while the screen is in use in a way the night update must not interrupt; starts false. */
   public static final MutableState<Boolean> busy;

   static {
      SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
      title$delegate = SnapshotStateKt.mutableStateOf("", policy);
      publicIp = SnapshotStateKt.mutableStateOf("", policy);
      portStatus = SnapshotStateKt.mutableStateOf("", policy);
      // Art is the only field that starts null, and it has no getter here.
      art$delegate = SnapshotStateKt.mutableStateOf(null, policy);
      hostAddress = SnapshotStateKt.mutableStateOf("", policy);
      portOpen = SnapshotStateKt.mutableStateOf(null, policy);
      busy = SnapshotStateKt.mutableStateOf(false, policy);
   }

   public static String getTitle() {
      return (String)title$delegate.getValue();
   }

   public static String getArtist() {
      return publicIp.getValue();
   }

   public static String getAlbum() {
      return portStatus.getValue();
   }

   public static String getGenre() {
      return hostAddress.getValue();
   }
}
