/*
 * Resume state for BackgroundRunner.runInBackground. invokeSuspend stores the resume value, sets
 * the sign bit of label and calls runInBackground again with null and this object, marking a
 * resumption.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final BackgroundRunner this$0;

   public RefreshContinuation(BackgroundRunner owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object it) {
      this.result = it;
      int flags = this.label;
      this.label = flags | Integer.MIN_VALUE;
      return this.this$0.runInBackground(null, this);
   }
}
