/*
 * Clears the artist detail state whenever an artist is selected. When the captured MirrorSession
 * is not null, it sets the four captured Compose states to null, clears the FreeTvManager
 * selection and resets AppState2. When it is null, nothing happens. invoke runs the body at once
 * and returns Unit whatever the body gives, and the body never suspends.
 */
package app.ui;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StateResetJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MirrorSession $selectedArtist;
   public final MutableState $artistMbid$delegate;
   public final MutableState $artistHeroUrl$delegate;
   public final MutableState $artistAlbums$delegate;
   public final MutableState $otherAlbums$delegate;

   public StateResetJob(MirrorSession selectedArtist, MutableState artistMbid$delegate, MutableState artistHeroUrl$delegate, MutableState artistAlbums$delegate, MutableState otherAlbums$delegate, Continuation completion) {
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
      StateResetJob job = (StateResetJob)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(o);
      // A null selection skips every reset below, including the two app-wide ones.
      if (this.$selectedArtist != null) {
         // All four local states are set to null first, and the two shared resets follow in this
         // order.
         this.$artistMbid$delegate.setValue(null);
         this.$artistHeroUrl$delegate.setValue(null);
         this.$artistAlbums$delegate.setValue(null);
         this.$otherAlbums$delegate.setValue(null);
         FreeTvManager manager = FreeTvManager.INSTANCE;
         // This step and the next reach app-wide singletons, so they affect every other reader of
         // FreeTvManager and AppState2, not just this screen.
         FreeTvManager.INSTANCE.setSelection(null);
         AppState2.INSTANCE.reset();
      }

      return Unit.INSTANCE;
   }
}
