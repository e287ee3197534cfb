package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Clears the artist detail state and the shared selections. The body runs only when an artist is
 * selected.
 */
public final class StateResetJob extends SuspendLambda implements Function2 {
   public final MirrorSession $selectedArtist;
   public final x.T_2 $artistMbid$delegate;
   public final x.T_2 $artistHeroUrl$delegate;
   public final x.T_2 $artistAlbums$delegate;
   public final x.T_2 $otherAlbums$delegate;

   public StateResetJob(MirrorSession selectedArtist, x.T_2 artistMbid$delegate, x.T_2 artistHeroUrl$delegate, x.T_2 artistAlbums$delegate, x.T_2 otherAlbums$delegate, Continuation completion) {
      super(2, completion);
      this.$selectedArtist = selectedArtist;
      this.$artistMbid$delegate = artistMbid$delegate;
      this.$artistHeroUrl$delegate = artistHeroUrl$delegate;
      this.$artistAlbums$delegate = artistAlbums$delegate;
      this.$otherAlbums$delegate = otherAlbums$delegate;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new StateResetJob(this.$selectedArtist, this.$artistMbid$delegate, this.$artistHeroUrl$delegate, this.$artistAlbums$delegate, this.$otherAlbums$delegate, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // The body's result is ignored, and callers always get Unit.
      StateResetJob job = (StateResetJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      if (this.$selectedArtist != null) {
         // The four detail values are nulled before the global selection and AppState2 are reset.
         t.e_2 padding = HomeScreen2.innerPadding;
         this.$artistMbid$delegate.setValue(null);
         this.$artistHeroUrl$delegate.setValue(null);
         this.$artistAlbums$delegate.setValue(null);
         this.$otherAlbums$delegate.setValue(null);
         FreeTvManager manager = FreeTvManager.INSTANCE;
         FreeTvManager.setSelection(null);
         AppState2.reset();
      }

      return Unit.INSTANCE;
   }
}
