/*
 * Reads the current package name from the captured Compose state and returns what lookup on the
 * captured Licence gives for it. The name is read when the body runs, not when the job is built,
 * so any change made to the state in between is seen. create copies both captured values into a
 * new instance, and invoke creates and runs it at once and returns the body's result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RepositoryInputJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Licence $this_whatsNewFor;
   public final androidx.compose.runtime.MutableState $packageName$delegate;

   public RepositoryInputJob(Licence receiver, androidx.compose.runtime.MutableState packageName$delegate, Continuation completion) {
      super(2, completion);
      this.$this_whatsNewFor = receiver;
      this.$packageName$delegate = packageName$delegate;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RepositoryInputJob(this.$this_whatsNewFor, this.$packageName$delegate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((RepositoryInputJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      String packageName = (String)this.$packageName$delegate.getValue();
      return this.$this_whatsNewFor.lookup(packageName);
   }
}
