/*
 * Resume state for DynDnsUpdater.fetchStatus. invokeSuspend stores the resume value, sets the sign
 * bit of label and calls fetchStatus again with null and this object, so the method sees a
 * resumption.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation2 extends ContinuationImpl {
   public UiState L$0;
   public Object result;
   public int label;
   public final DynDnsUpdater this$0;

   public StateContinuation2(DynDnsUpdater owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object it) {
      this.result = it;
      int flags = this.label;
      this.label = flags | Integer.MIN_VALUE;
      return this.this$0.fetchStatus(null, this);
   }
}
