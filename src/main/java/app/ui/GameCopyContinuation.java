package app.ui;

import android.content.Context;

import java.util.List;

/**
 * Copies a game on the coroutine and turns any thrown failure into a message string.
 */
public final class GameCopyContinuation extends b3.i_2 implements k3.p_2 {
    public Object scope;
    public final Context context;
    public final Preferences preferences;
    public final DocumentReference document;

    /**
     * Context comes last here but first among the fields. create passes the arguments in this same
     * order.
     */
    public GameCopyContinuation(Preferences preferences, DocumentReference document, Z2.d_2 continuation, Context context) {
        this.context = context;
        this.preferences = preferences;
        this.document = document;
        super(2, continuation);
    }

    @Override
    public final Z2.d_2 create(Object obj, Z2.d_2 continuation) {
        GameCopyContinuation next = new GameCopyContinuation(this.preferences, this.document, continuation, this.context);
        next.scope = obj;
        return next;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GameCopyContinuation) create((w3.z_2) obj, (Z2.d_2) obj2)).invokeSuspend(U2.w_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        a3.a_2 suspended = a3.a_2.COROUTINE_SUSPENDED;
        a.a_2.S(obj);
        w3.z_2 coroutineScope = (w3.z_2) this.scope;
        Context context = this.context;
        Preferences preferences = this.preferences;
        DocumentReference document = this.document;
        try {
            List entries = RetroArchLauncher.entries;
            result = RetroArchLauncher.copyGame(context, preferences, document);
        } catch (Throwable th) {
            result = a.a_2.u(th);
        }
        // On failure the caller gets "Couldn't copy the game: " followed by the error's message.
        // On success it gets whatever copyGame returned, so callers must handle both types.
        Throwable error = U2.i_2.a(result);
        if (error != null) {
            return A0.a_2.n("Couldn't copy the game: ", error.getMessage());
        }
        return result;
    }
}
