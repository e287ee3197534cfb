/*
 * Coroutine body that loads a program guide. It takes the guide store for the captured context
 * from FreeTvManager and returns loadProgramGuide called with the config's guides, the captured
 * item list and the force-refresh flag. create copies all four captured values into a new instance
 * per continuation. invoke runs it at once, and the body never suspends, so a failure from either
 * call reaches the caller directly.
 */
package app.ui;

import android.content.Context;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadBooksJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context $context;
   public final FreeTvConfig $config;
   public final List $items;
   public final boolean $forceRefresh;

   public LoadBooksJob(Context context, FreeTvConfig config, List items, boolean force, Continuation completion) {
      super(2, completion);
      this.$context = context;
      this.$config = config;
      this.$items = items;
      this.$forceRefresh = force;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadBooksJob(this.$context, this.$config, this.$items, this.$forceRefresh, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((LoadBooksJob)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      GuideCache store = FreeTvManager.INSTANCE.getGuideStore(this.$context);
      return store.loadProgramGuide(this.$config.getGuides(), this.$items, this.$forceRefresh);
   }
}
