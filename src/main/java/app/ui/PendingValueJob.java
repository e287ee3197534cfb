/*
 * Moves a pending album request from shared state into a local Compose state. When
 * SharedStateHolder.pendingAlbum holds a value, it is copied into the captured state and the
 * shared slot is cleared; when it is null, nothing changes. invoke runs the body at once and
 * returns Unit whatever the body gives.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingValueJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final androidx.compose.runtime.MutableState $albumQuery$delegate;

   public PendingValueJob(androidx.compose.runtime.MutableState albumQuery$delegate, Continuation completion) {
      super(2, completion);
      this.$albumQuery$delegate = albumQuery$delegate;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new PendingValueJob(this.$albumQuery$delegate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      PendingValueJob job = (PendingValueJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      AlbumRequest pending = (AlbumRequest) SharedStateHolder.pendingAlbum.getValue();
      if (pending != null) {
         MediaBrowser browser = BrowserScreens.browser;
         this.$albumQuery$delegate.setValue(pending);
         // Clearing only after the copy keeps a later run from applying the same request a second
         // time.
         SharedStateHolder.setPendingAlbum(null);
      }

      return Unit.INSTANCE;
   }
}
