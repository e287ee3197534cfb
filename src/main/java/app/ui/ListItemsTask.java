/*
 * Coroutine body that lists a folder on a network share and returns the names of its enabled
 * entries. It builds the folder URL from the share's root URL and the folder held in a Compose
 * state, asks the listing helper for the entries, keeps the enabled ones and maps them to names.
 * Any throwable along the way is caught as a Result failure and turned into a null return, so
 * callers must treat null as a failed listing, not as an empty folder.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.Set;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Lists the names of the enabled entries in the current folder of the share,
 * or returns null when listing fails.
 */
public final class ListItemsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the coroutine scope that create receives, so the body can read it back.
     */
    public Object L$0;
    public final NetShare $client;
    public final MutableState $folder;

    public ListItemsTask(NetShare smbAccount, MutableState callback, Continuation continuation) {
        super(2, continuation);
        this.$client = smbAccount;
        this.$folder = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a new instance carrying the same share and folder state.
        ListItemsTask fileBrowserLoadTask = new ListItemsTask(this.$client, this.$folder, continuation);
        // Saves the scope into the new instance before the body runs.
        fileBrowserLoadTask.L$0 = obj;
        return fileBrowserLoadTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ListItemsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object files;
        String str;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The scope is read back from the field; the listing itself does not depend on it.
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        NetShare smbAccount = this.$client;
        try {
            String smbUrl = smbAccount.toSmbUrl();
            Set hiddenNames = StorageBrowserKtKt.getImageExtensions();
            // An empty folder value lists the share root; otherwise the folder gets a trailing
            // slash. Folder "a" lists the root URL followed by "a/".
            if (((String) this.$folder.getValue()).length() == 0) {
                str = "";
            } else {
                str = (String) this.$folder.getValue() + "/";
            }
            Iterable recorded = BackupScreensKt.listRecordedFiles(smbAccount, smbUrl + str);
            ArrayList fileBrowserRoot = new ArrayList();
            for (Object item : recorded) {
                // Only enabled entries pass; entries x (enabled) and y (disabled) yield a list
                // holding just "x".
                if (((UrlEntry) item).getEnabled()) {
                    fileBrowserRoot.add(item);
                }
            }
            // The name list is presized to the number of enabled entries, since each one yields
            // exactly one name.
            ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(fileBrowserRoot, 10));
            files = names;
            for (UrlEntry entry : (ArrayList<UrlEntry>) fileBrowserRoot) {
                names.add(entry.getName());
            }
        } catch (Throwable th) {
            // Catches Throwable, not just Exception, so errors from the listing also end up as a
            // failure value.
            files = ResultKt.createFailure(th);
        }
        // A failure becomes null; a successful listing, even an empty one, is returned as a list.
        return files instanceof Result.Failure ? null : files;
    }
}
