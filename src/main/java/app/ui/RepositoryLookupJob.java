/*
 * Reads the current package name from the captured Compose state and returns the result of
 * activate on the captured Licence for that name. The state is read only when the body runs, so
 * the latest value is used. create copies the Licence and the state into a new instance per
 * continuation, and invoke runs it at once and returns what activate gave.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RepositoryLookupJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Licence $this_changelogFor;
   public final androidx.compose.runtime.MutableState $packageName$delegate;

   public RepositoryLookupJob(Licence receiver, androidx.compose.runtime.MutableState packageName$delegate, Continuation completion) {
      super(2, completion);
      this.$this_changelogFor = receiver;
      this.$packageName$delegate = packageName$delegate;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new RepositoryLookupJob(this.$this_changelogFor, this.$packageName$delegate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((RepositoryLookupJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      String packageName = (String)this.$packageName$delegate.getValue();
      return this.$this_changelogFor.activate(packageName);
   }
}
