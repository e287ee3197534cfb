/*
 * Resume state for ClassicTaleLibrary.loadBook. invokeSuspend stores the resume value, sets the
 * sign bit of label and calls loadBook again with null arguments and this object, marking the call
 * as a resumption.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation2 extends ContinuationImpl {
   public Object result;
   public int label;
   public final ClassicTaleLibrary this$0;

   public ProcessContinuation2(ClassicTaleLibrary owner, Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object it) {
      this.result = it;
      int flags = this.label;
      this.label = flags | Integer.MIN_VALUE;
      return this.this$0.loadBook(null, null, this);
   }
}
