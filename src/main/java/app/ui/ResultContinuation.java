/*
 * Resume state for DynDnsUpdater.updateIfChanged. invokeSuspend stores the resume value, sets the
 * sign bit of label and calls updateIfChanged again with null, false and this object, so the
 * method sees a resumption rather than a fresh call.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
   public Object value$0;
   public Object L$0;
   public Preferences entry;
   public boolean useCache;
   public Object result;
   public int label;
   public final DynDnsUpdater this$0;

   public ResultContinuation(DynDnsUpdater owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object it) {
      this.result = it;
      int flags = this.label;
      this.label = flags | Integer.MIN_VALUE;
      return this.this$0.updateIfChanged(null, false, this);
   }
}
