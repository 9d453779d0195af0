package app.parcel;

import com.google.android.gms.tasks.Task;

public interface ResultSource {
    /**
     * A single-method source that returns ResultItem values wrapped in a Task.
     */
    Task<ResultItem> fetch();
}
