/*
 * Immutable group of a name, a url, a path and a one-argument callback, all stored as given.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class ServerConfig {
   public final String name;
   public final String url;
   public final String path;
   public final Function1 onResult;

   public ServerConfig(String name, String url, String path, Function1 onResult) {
      this.name = name;
      this.url = url;
      this.path = path;
      this.onResult = onResult;
   }
}
