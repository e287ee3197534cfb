/*
 * Returns the result of OnvifDiscovery.mergeDevices for the local IP address, or an empty list
 * when that fails. The address from GuideParser2.localIpAddress goes through listOfNotNull, so a
 * null address passes an empty list rather than a list holding null. Any throwable from either
 * call becomes a Result failure and is then replaced by EmptyList, so errors in that step do not
 * reach the caller.
 */
package app.ui;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;

   @Override
   public final Continuation create(Object value, Continuation completion) {
      RefreshJob job = new RefreshJob(2, completion);
      job.L$0 = value;
      return job;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((RefreshJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      CoroutineScope scope = (CoroutineScope)this.L$0;
      Object result;
      try {
         OnvifDiscovery discovery = OnvifDiscovery.INSTANCE;
         GuideParser2 parser = GuideParser2.INSTANCE;
         result = discovery.mergeDevices(kotlin.collections.CollectionsKt.listOfNotNull(parser.localIpAddress()));
      } catch (Throwable e) {
         result = ResultKt.createFailure(e);
      }

      // Any failure yields an empty list
      EmptyList empty = EmptyList.INSTANCE;
      return result instanceof Result.Failure ? empty : result;
   }

   /**
    * Arity 2 matches the scope and continuation that invoke receives.
    */
   public RefreshJob(int arity, Continuation completion) {
      super(arity, completion);
   }
}
