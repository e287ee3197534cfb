/*
 * Returns the plain text of a book by its numeric id. It reads a cache file under the app's files
 * directory when a long enough copy is there, and otherwise tries three download addresses in
 * turn. A downloaded text is written to the cache and returned only when it is over 5000
 * characters. A failed request, a short reply or an exception while reading or saving moves on to
 * the next address. If none succeeds it throws FetchException, and every throwable leaves through
 * rethrow unchanged.
 */
package app.ui;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import android.content.Context;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClassicBookLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context $context;
   public final int $gutenbergId;

   public ClassicBookLoader(Context context, int gutenbergId, Continuation completion) {
      super(2, completion);
      this.$context = context;
      this.$gutenbergId = gutenbergId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClassicBookLoader(this.$context, this.$gutenbergId, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((ClassicBookLoader)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      try {
         IntrinsicsKt.getCOROUTINE_SUSPENDED();
         ResultKt.throwOnFailure(o);
         ClassicTaleLibrary library = ClassicTaleLibrary.INSTANCE;
         File dir = new File(this.$context.getFilesDir(), "classics");
         // The result of mkdirs is not checked; it returns false when the folder already exists.
         dir.mkdirs();
         int id = this.$gutenbergId;
         // Id 1342 maps to the file classics/1342.txt.
         File cached = new File(dir, id + ".txt");
         // Only a cached copy longer than 5000 bytes counts as a complete book
         if (cached.exists() && cached.length() > 5000L) {
            return FilesKt.readText(cached, Charsets.UTF_8);
         }

         String[] urls = new String[]{"https://www.gutenberg.org/cache/epub/" + id + "/pg" + id + ".txt", "https://www.gutenberg.org/files/" + id + "/" + id + "-0.txt", "https://www.gutenberg.org/ebooks/" + id + ".txt.utf-8"};
         for (String url : (List<String>) CollectionsKt.listOf(urls)) {
            Response response;
            try {
               OkHttpClient client = ClassicTaleLibrary.client;
               Request.Builder request = new Request.Builder();
               request.url(url);
               request.header("User-Agent", "TVLauncher/1.0");
               // execute blocks until the response arrives; any exception here skips to the next
               // address.
               response = client.newCall(request.build()).execute();
            } catch (Exception e) {
               continue;
            }

            boolean saved = false;
            String text = null;
            try {
               if (response.isSuccessful()) {
                  ResponseBody body = response.body();
                  if (body != null) {
                     text = body.string();
                  } else {
                     text = null;
                  }
                  if (text == null) {
                     text = "";
                  }
                  // This is the same 5000 threshold as the cache check, so a short reply is
                  // neither saved nor returned.
                  if (text.length() > 5000) {
                     FilesKt.writeText(cached, text, Charsets.UTF_8);
                     saved = true;
                  }
               }
            } catch (Throwable error) {
               try {
                  // The response is closed with the error attached, and then the error is
                  // rethrown. An Exception is caught just below and moves on, while other
                  // throwables reach the outer catch.
                  CloseableKt.closeFinally(response, error);
                  throw error;
               } catch (Exception failure) {
                  continue;
               }
            }

            try {
               // The response is closed on the normal path too, before saved is checked.
               CloseableKt.closeFinally(response, null);
            } catch (Exception failure) {
               continue;
            }

            if (saved) {
               return text;
            }
         }

         // Reached only after all three addresses failed or gave short text.
         throw new FetchException("Couldn't download that book. Is the TV online?", 0);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
