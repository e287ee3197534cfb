package app.ui;

/**
 * Each set is built once at class load from all values of its enum.
 */
public abstract class EnumRegistries {
   public static final c3.b_2 genres = N3.d_2.E(MediaKind.values());
   public static final c3.b_2 statuses = N3.d_2.E(Status.values());
   public static final c3.b_2 modes = N3.d_2.E(Command.values());
   public static final c3.b_2 levels = N3.d_2.E(ChatProvider.values());
}
