package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Returns deactivate() from the captured licence when the job runs: null when it worked, else
 * the error text.
 */
public final class RepositoryRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Licence $this_deactivate;

   public RepositoryRefreshJob(Licence receiver, Continuation completion) {
      super(2, completion);
      this.$this_deactivate = receiver;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // create copies the receiver into a new instance, so each continuation runs its own body
      // with the same Licence.
      return new RepositoryRefreshJob(this.$this_deactivate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // invoke builds that instance and returns whatever its body returns, passing Unit as the
      // resume value.
      return ((RepositoryRefreshJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // throwOnFailure rethrows a failure carried by the resume value before the call is made.
      ResultKt.throwOnFailure(o);
      // The call runs on the current thread with no suspension point.
      return this.$this_deactivate.deactivate();
   }
}
