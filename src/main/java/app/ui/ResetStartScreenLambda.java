/*
 * Coroutine body that moves the start screen back to HomeSection.Home when the settings list it
 * among the hidden tabs. It runs once, without suspending, through create, invoke and
 * invokeSuspend.
 */
package app.ui;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStartScreenLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LauncherSettings settings;
    public final androidx.compose.runtime.MutableState startScreen;

    public ResetStartScreenLambda(LauncherSettings appSettings, androidx.compose.runtime.MutableState callback, Continuation continuation) {
        super(2, continuation);
        this.settings = appSettings;
        this.startScreen = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetStartScreenLambda(this.settings, this.startScreen, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetStartScreenLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Hidden tabs are matched by the name() string of the enum constant, so the stored names
        // must spell the constants exactly. For example, a list holding "Ask" resets a start
        // screen of HomeSection.Ask.
        List hiddenSections = this.settings.getHiddenTabs();
        // A hidden section can't stay the start screen.
        if (hiddenSections.contains(((HomeSection) this.startScreen.getValue()).name())) {
            // Home is used even if Home itself is in the hidden list; nothing checks that case.
            this.startScreen.setValue(HomeSection.Home);
        }
        return Unit.INSTANCE;
    }
}
