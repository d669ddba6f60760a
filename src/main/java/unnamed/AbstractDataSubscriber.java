/*
 * Turns DataSubscriber callbacks into two abstract hooks, onFailed and onResult, and closes the
 * source afterwards even if a hook throws. After a failure the source is closed every time; after
 * a new result, only when the flag read first says so.
 */
package unnamed;

import com.facebook.datasource.AbstractDataSource;

public abstract class AbstractDataSubscriber<T> implements DataSubscriber<T> {
    @Override
    public void onCancellation(DataSource2<T> dataSource) {

    }

    @Override
    public void onFailure(DataSource2<T> dataSource) {
        try {
            onFailed(dataSource);
        } finally {
            dataSource.close();
        }
    }

    @Override
    public void onNewResult(DataSource2<T> dataSource) {
        AbstractDataSource<T> abstractDataSource = (AbstractDataSource<T>) dataSource;
        // The flag is read before onResult runs, so nothing the hook does can change whether the
        // source gets closed. The cast above throws ClassCastException for any source that is not
        // an AbstractDataSource.
        boolean shouldClose = abstractDataSource.g();
        try {
            onResult(dataSource);
        } finally {
            if (shouldClose) {
                abstractDataSource.close();
            }
        }
    }

    @Override
    public void onProgressUpdate(DataSource2<T> dataSource) {

    }

    public abstract void onFailed(DataSource2<T> dataSource);

    public abstract void onResult(DataSource2<T> dataSource);

}
