// Stand-in for Fresco's DataSource (Fresco is not served): the result of one pipeline fetch,
// finished once with a result or a failure; subscribers are told on the executor they give.
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DataSource<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private boolean finished;
    private T result;
    private Throwable failure;

    public synchronized T getResult() {
        return result;
    }

    public synchronized Throwable getFailureCause() {
        return failure;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (!finished) {
                subscribers.add(new Object[]{subscriber, executor});
                return;
            }
        }
        notify(subscriber, executor);
    }

    /**
     * One result finishes it; the library's data sources may also deliver intermediate results
     * before finishing.
     */
    public void setResult(T value) {
        finish(value, null);
    }

    public void setFailure(Throwable throwable) {
        finish(null, throwable);
    }

    @SuppressWarnings("unchecked")
    private void finish(T value, Throwable throwable) {
        List<Object[]> pending;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            result = value;
            failure = throwable;
            pending = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] s : pending) {
            notify((DataSubscriber<T>) s[0], (Executor) s[1]);
        }
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (getFailureCause() == null) {
                    subscriber.onNewResult(DataSource.this);
                } else {
                    subscriber.onFailure(DataSource.this);
                }
            }
        });
    }
}
