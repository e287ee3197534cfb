/*
 * Coroutine body that calls clearAllWhatsNew on the captured Licence and finishes with Unit.
 * create copies the receiver into a fresh instance for each continuation. invoke builds and runs
 * it at once and returns Unit. The body makes the call without suspending, so an exception from it
 * reaches the caller of invoke.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RepositoryFlushJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Licence $this_clearAllWhatsNew;

   public RepositoryFlushJob(Licence receiver, Continuation completion) {
      super(2, completion);
      this.$this_clearAllWhatsNew = receiver;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RepositoryFlushJob(this.$this_clearAllWhatsNew, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      RepositoryFlushJob job = (RepositoryFlushJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      this.$this_clearAllWhatsNew.clearAllWhatsNew();
      return Unit.INSTANCE;
   }
}
