// Stand-in for Fresco's DataSubscriber (Fresco is not served): told when a DataSource finishes.
package com.facebook.datasource;

/**
 * Lacks the library's onCancellation and onProgressUpdate.
 */
public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
