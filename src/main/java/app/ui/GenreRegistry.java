package app.ui;

/**
 * Built once at class load from every MediaKind value in declaration order.
 */
public abstract class GenreRegistry {
   public static final c3.b_2 genres = N3.d_2.E(MediaKind.values());
}
