/*
 * Coroutine body that creates a folder on a network share and reports the outcome through three
 * Compose states. It builds the folder URL from the share's root URL, the current prefix and the
 * new name, then runs a folder operation through the shared connector using the share's
 * credentials. On success the error state is cleared; on any exception it receives a fixed
 * message. In both cases the done counter goes up by one afterwards, so observers of that counter
 * learn that an attempt has finished.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CreateFolderTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $doneState;
    public final MutableState $errorState;
    public final String $folderName;
    public final MutableState $prefixState;
    public final NetShare $root;

    /**
     * The three states arrive in the order prefix, error, done; create must pass them in the same
     * order.
     */
    public CreateFolderTask(NetShare smbAccount, String str, MutableState callback, MutableState callback2, MutableState callback3, Continuation continuation) {
        super(2, continuation);
        this.$root = smbAccount;
        this.$folderName = str;
        this.$prefixState = callback;
        this.$errorState = callback2;
        this.$doneState = callback3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CreateFolderTask(this.$root, this.$folderName, this.$prefixState, this.$errorState, this.$doneState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((CreateFolderTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z;
        String smbUrl;
        String prefix;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            smbUrl = this.$root.toSmbUrl();
            Set hiddenNames = StorageBrowserKtKt.getImageExtensions();
            StringBuilder sb = new StringBuilder();
            // An empty prefix means the share root, so no separator is added; otherwise the prefix
            // gets a trailing slash. With prefix "docs" and name "new", the URL is the root URL
            // followed by "docs/new/".
            if (((String) this.$prefixState.getValue()).length() == 0) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                prefix = "";
            } else {
                prefix = (String) this.$prefixState.getValue() + "/";
            }
            // The URL always ends in a slash after the folder name.
            sb.append(smbUrl).append(prefix).append(this.$folderName).append("/");
            String sb2 = sb.toString();
            // Credentials are looked up for this exact share and reused both for the request and
            // for the connector call.
            SmbAccount summary = SmbCredentialsKt.credentialsFor(this.$root);
            FolderRequest endpoint = new FolderRequest(sb2, summary);
            ConcurrentHashMap cache = SmbConnector.connections;
            FolderTask operation = new FolderTask(endpoint, 2);
            // The operation runs against the connection chosen by the request's key.
            SmbConnector.INSTANCE.runOnShare(endpoint.getKey(), summary, operation);
            // The request's cache is cleared once the operation has returned.
            endpoint.setCache(null);
            // A null error is what marks success for the screen.
            this.$errorState.setValue(null);
        } catch (Exception e5) {
            Set hiddenNames = StorageBrowserKtKt.getImageExtensions();
            this.$errorState.setValue("Couldn't create the folder.");
        }
        MutableState callback = this.$doneState;
        MutableState callback2 = this.$doneState;
        // Runs after both branches, so each attempt changes the counter exactly once; the state
        // must hold a Number, for example 2 becomes 3.
        callback.setValue(Integer.valueOf(((Number) callback2.getValue()).intValue() + 1));
        return Unit.INSTANCE;
    }
}
