/*
 * Speaks a score summary through the text-to-speech manager when the flag is set, as a coroutine
 * body that never suspends. create copies the flag, the manager, both counts and the trailing text
 * into a fresh instance. invoke runs it and returns Unit.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScoreMessage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $correct;
    public final TextToSpeechManager $friend;
    public final int $resp;
    public final int $total;
    public final String $vol;

    public ScoreMessage(boolean z, TextToSpeechManager friendState, int i, int i2, String str, Continuation continuation) {
        super(2, continuation);
        this.$correct = z;
        this.$friend = friendState;
        this.$resp = i;
        this.$total = i2;
        this.$vol = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScoreMessage(this.$correct, this.$friend, this.$resp, this.$total, this.$vol, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScoreMessage task = (ScoreMessage) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // When the flag is false, nothing is spoken.
        if (this.$correct) {
            // With resp 7, total 10 and vol "Nice." the message is "You got 7 out of 10. Nice."; a
            // null vol appends "null".
            String message = "You got " + this.$resp + " out of " + this.$total + ". " + this.$vol;
            // speak is called once per run, so each launch of the task speaks again.
            this.$friend.speak(message);
        }
        return Unit.INSTANCE;
    }
}
