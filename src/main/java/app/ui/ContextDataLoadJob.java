/*
 * Coroutine body that returns the listRoms result from RetroArchLauncher for the captured context
 * and Preferences item. create rebuilds the job with the same two values for each new
 * continuation. invoke creates it and returns what its body gives, and the body makes that single
 * call without suspending.
 */
package app.ui;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ContextDataLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context $context;
   public final Preferences $item;

   public ContextDataLoadJob(Context context, Preferences item, Continuation completion) {
      super(2, completion);
      this.$context = context;
      this.$item = item;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ContextDataLoadJob(this.$context, this.$item, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((ContextDataLoadJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // throwOnFailure rethrows when the resume value carries a failure.
      ResultKt.throwOnFailure(o);
      return RetroArchLauncher.INSTANCE.listRoms(this.$context, this.$item);
   }
}
