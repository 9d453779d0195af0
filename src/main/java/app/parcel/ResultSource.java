package app.parcel;

import q4.i_2;

public interface ResultSource {
    /**
     * A single-method source that returns ResultItem values wrapped in an i_2.
     */
    i_2<ResultItem> fetch();
}
