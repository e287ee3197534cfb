/*
 * Lists the recordings of a network share in the record folder taken from the launcher settings,
 * as a coroutine body that never suspends. create copies the context, share and settings into a
 * fresh instance. invoke runs it and returns whatever RecordingBrowser.listRecordings returns.
 */
package app.ui;

import android.content.Context;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProfileLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final NetShare $source;
    public final LauncherSettings $speak;

    public ProfileLoader(Context context, NetShare camera, LauncherSettings appSettings, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$source = camera;
        this.$speak = appSettings;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProfileLoader(this.$context, this.$source, this.$speak, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProfileLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The folder is read when the body runs, so a settings change made between creating and
        // launching the task is picked up.
        String recordFolder = this.$speak.getRecordFolder();
        return RecordingBrowser.listRecordings(this.$context, this.$source, recordFolder);
    }
}
