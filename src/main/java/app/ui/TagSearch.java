/*
 * Coroutine body that searches radio stations by tag for the country in the launcher settings.
 * RadioStations.query gets null as the first argument, 1 as the second, the tag as the third and
 * the settings' radio country as the last.
 */
package app.ui;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class TagSearch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String tag;
    public final LauncherSettings settings;
    public TagSearch(LauncherSettings settings2, Continuation continuation, String str) {
        super(2, continuation);
        this.tag = str;
        this.settings = settings2;
    }
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TagSearch(this.settings, continuation, this.tag);
    }
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TagSearch) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List mirrorHosts = RadioStations.mirrorHosts;
        // removePrefix strips tag: only when it is there, so both tag:jazz and jazz are passed as
        // jazz.
        return RadioStations.query(null, 1, StringsKt.removePrefix(this.tag, "tag:"), this.settings.getRadioCountry());
    }
}
