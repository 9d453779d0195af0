/*
 * Rebuilds a StringPair from a SafeParcel-encoded parcel. It reads the object header to get the
 * end position, then walks the fields until it reaches that end: ids 1 and 2 fill the two strings,
 * and any other id is skipped. Last, it checks that reading ended exactly at the end position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back a StringPair from the ids that StringPair.writeToParcel writes.
 */
public final class StringPairCreator implements Parcelable.Creator<StringPair> {

    @Override
    public StringPair createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both strings start as null, so a field that was left out reads back as null. If an id
        // appears twice, the later value overwrites the earlier one.
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are stepped over by their encoded size, so the fields after them
                    // are still read.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails when the reader's position is not exactly the end that the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override
    public StringPair[] newArray(int size) {
        return new StringPair[size];
    }
}
