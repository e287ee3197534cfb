/*
 * Keeps a Compose selection valid for a list of visible categories. When the list is present and
 * the selected IptvCategory is not in it, the selection moves to the first visible entry, or to
 * null when the list is empty. A null list leaves the selection alone. invoke runs the body at
 * once and returns Unit whatever the body gives.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SelectSourceJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List $visible;
   public final androidx.compose.runtime.MutableState $selected$delegate;

   public SelectSourceJob(ArrayList visible, androidx.compose.runtime.MutableState selected$delegate, Continuation completion) {
      super(2, completion);
      this.$visible = visible;
      this.$selected$delegate = selected$delegate;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SelectSourceJob((ArrayList) this.$visible, this.$selected$delegate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      SelectSourceJob job = (SelectSourceJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      List visible = this.$visible;
      // A null list means there is nothing to check, so the current selection stays even if it is
      // stale.
      if (visible != null) {
         float spacing = IptvPlayScreen.itemSpacing;
         androidx.compose.runtime.MutableState selected = this.$selected$delegate;
         // Fall back to the first visible entry when the selection is no longer shown
         if (!kotlin.collections.CollectionsKt.contains(visible, (IptvCategory) selected.getValue())) {
            // Example: a selection C with visible [A, B] becomes A; with visible [] it becomes
            // null.
            selected.setValue((IptvCategory) kotlin.collections.CollectionsKt.firstOrNull(visible));
         }
      }

      return Unit.INSTANCE;
   }
}
