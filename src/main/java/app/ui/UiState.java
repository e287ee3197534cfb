package app.ui;

/**
 * Shared now-playing fields. The text fields start empty and art starts null.
 */
public final class UiState {
   public static final UiState INSTANCE = new UiState();
   public static final x.b0_2 title$delegate;
   public static final x.b0_2 artist$delegate;
   public static final x.b0_2 album$delegate;
   public static final x.b0_2 art$delegate;
   public static final x.b0_2 genre$delegate;

   static {
      x.O_2 policy = x.O_2.e;
      title$delegate = x.q_2.N("", policy);
      artist$delegate = x.q_2.N("", policy);
      album$delegate = x.q_2.N("", policy);
      // Art is the only field that starts null, and it has no getter here.
      art$delegate = x.q_2.N(null, policy);
      genre$delegate = x.q_2.N("", policy);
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
