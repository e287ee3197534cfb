/*
 * Carries ContentRepository.loadVodInfo across suspensions by holding delegate, name, url, state
 * and the pending result, then resumes by calling loadVodInfo with itself.
 */
package app.ui;

public final class ServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ContentRepository service;
    public ContentRepository delegate;
    public Object result;
    public String name;
    public String url;
    public int state;

    public ServiceContinuation(ContentRepository contentRepository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = contentRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of state while the lower bits keep the step number.
        this.state |= Integer.MIN_VALUE;
        Object loadVodInfo = this.service.loadVodInfo(null, this);
        return loadVodInfo;
    }
}
