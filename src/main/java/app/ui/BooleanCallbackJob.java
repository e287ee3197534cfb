/*
 * Coroutine body that, when run, passes a captured boolean to a captured one-argument callback and
 * then finishes with Unit. create copies both captured values into a fresh instance bound to the
 * new continuation. invoke builds that instance and runs its body at once, and the body does its
 * work without suspending.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BooleanCallbackJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Function1 $callback;
   public final boolean $connected;

   public BooleanCallbackJob(Function1 callback, boolean connected, Continuation completion) {
      super(2, completion);
      this.$callback = callback;
      this.$connected = connected;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new BooleanCallbackJob((Function1) this.$callback, this.$connected, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      BooleanCallbackJob job = (BooleanCallbackJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      // The flag is boxed to Boolean because Function1 takes an object argument.
      Boolean connected = this.$connected;
      this.$callback.invoke(connected);
      return Unit.INSTANCE;
   }
}
