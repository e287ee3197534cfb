/*
 * Resume state for DynDnsUpdater.fetchPublicIp. invokeSuspend stores the resume value, sets the
 * sign bit of label and calls fetchPublicIp again with this object, which marks the call as a
 * resumption.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
   public Object L$0;
   public Object result;
   public int label;
   public final DynDnsUpdater this$0;

   public OwnerContinuation(DynDnsUpdater owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object it) {
      this.result = it;
      int flags = this.label;
      this.label = flags | Integer.MIN_VALUE;
      return this.this$0.fetchPublicIp(null, this);
   }
}
