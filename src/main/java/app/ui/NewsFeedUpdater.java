/*
 * Coroutine body that refreshes cached headlines for the configured news source, using
 * NewsFeedStore.defaultSettings as the shared store and doing all its reads and writes under that
 * store's lock. A change of feed URL wipes the cache, and cached headlines expire after six hours.
 * A download happens only when the retry time has passed and at least five seconds have gone since
 * the last attempt. Success schedules the next fetch 15 minutes later; failures and empty results
 * go through scheduleRetry, which waits 2 minutes after the first failure, doubling up to a
 * one-hour cap.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class NewsFeedUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NewsSource feed;

    public NewsFeedUpdater(NewsSource newsFeed, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.feed = newsFeed;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new NewsFeedUpdater(this.feed, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NewsFeedUpdater) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        TrackPacketizer newsFeedStore = NewsFeedStore.defaultSettings;
        NewsSource newsSource = this.feed;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (newsFeedStore) {
            String url = newsSource != null ? newsSource.getFeed() : null;
            if (url == null) {
                url = "";
            }

            // trackOutput remembers which URL the cache belongs to; switching feeds, or losing the
            // source so the URL reads as an empty string, resets headlines, message, failure count
            // and retry time.
            if (!url.equals((String) newsFeedStore.trackOutput)) {
                String url2 = newsSource != null ? newsSource.getFeed() : null;
                newsFeedStore.trackOutput = url2 != null ? url2 : "";
                newsFeedStore.format = kotlin.collections.EmptyList.INSTANCE;
                newsFeedStore.bitReader = "";
                newsFeedStore.sampleCount = 0;
                newsFeedStore.timeBaseUs = 0L;
            }

            // With no source only the prompt message is set and no network request is made.
            if (newsSource == null) {
                newsFeedStore.bitReader = "Add your news feed link in Settings.";
            } else {
                // 6 h is 21,600,000 ms; stale headlines are dropped even when the next fetch is
                // not yet due.
                if (!((List) newsFeedStore.format).isEmpty() && currentTimeMillis - newsFeedStore.durationUs > 6L * 3600 * 1000) {
                    newsFeedStore.format = kotlin.collections.EmptyList.INSTANCE;
                }

                // timeBaseUs is the earliest allowed fetch and previousTimestampUs limits attempts
                // to one per 5000 ms; the attempt time is stored before the request, so a failing
                // attempt also counts.
                if (currentTimeMillis >= newsFeedStore.timeBaseUs && currentTimeMillis - newsFeedStore.previousTimestampUs >= 5000L) {
                    newsFeedStore.previousTimestampUs = currentTimeMillis;

                    try {
                        List sources = NewsFeeds.INSTANCE.getSources();
                        byte[] bytes = (byte[]) MappingFunctions.Companion.getDownloadBytes().invoke(newsSource.getFeed());
                        ArrayList titles = NewsFeeds.INSTANCE.parseHeadlines(currentTimeMillis, bytes);

                        if (titles.isEmpty()) {
                            newsFeedStore.scheduleRetry(currentTimeMillis, newsSource.getOutlet() + " has no recent headlines just now.");
                        } else {
                            newsFeedStore.format = titles;
                            newsFeedStore.durationUs = currentTimeMillis;
                            newsFeedStore.bitReader = "";
                            newsFeedStore.sampleCount = 0;
                            // Next fetch 900,000 ms (15 min) after this success; sampleCount 0
                            // restarts the backoff from its shortest delay.
                            newsFeedStore.timeBaseUs = currentTimeMillis + 15L * 60 * 1000;
                        }
                    } catch (Exception e) {
                        newsFeedStore.scheduleRetry(currentTimeMillis, "Couldn't get headlines from " + newsSource.getOutlet() + ". Trying again shortly.");
                    }
                }
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
