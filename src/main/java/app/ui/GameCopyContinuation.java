/*
 * Runs as a coroutine body that launches a ROM through RetroArchLauncher for a given document and
 * turns any failure into a user-facing message. Exceptions thrown by getRetroArchPackages or
 * launchRom are captured as a Result failure; the method then returns either the launch result or
 * a string beginning "Couldn't copy the game: ".
 */
package app.ui;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import java.util.List;

public final class GameCopyContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the scope passed to invoke.
     */
    public Object scope;
    public final Context context;
    public final Preferences preferences;
    public final DocumentReference document;

    /**
     * The context comes last in the parameter list although it is the first field assigned; create
     * passes arguments in this same order.
     */
    public GameCopyContinuation(Preferences preferences, DocumentReference document, Continuation continuation, Context context) {
        super(2, continuation);
        this.context = context;
        this.preferences = preferences;
        this.document = document;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        GameCopyContinuation next = new GameCopyContinuation(this.preferences, this.document, continuation, this.context);
        next.scope = obj;
        return next;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GameCopyContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        Preferences preferences = this.preferences;
        DocumentReference document = this.document;
        try {
            List entries = RetroArchLauncher.INSTANCE.getRetroArchPackages();
            result = RetroArchLauncher.INSTANCE.launchRom(context, preferences, document);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Only a captured failure yields a message; an exception whose message is null gives
        // "Couldn't copy the game: null" through string concatenation.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            return "Couldn't copy the game: " + error.getMessage();
        }
        return result;
    }
}
