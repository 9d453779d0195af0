package app.parcel;

/**
 * The kind of value that a ResultSource delivers.
 */
public interface ResultItem {
}
