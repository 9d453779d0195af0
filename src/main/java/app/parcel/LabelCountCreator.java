/*
 * Rebuilds a LabelCount from a SafeParcel-encoded parcel. It reads the object header to learn
 * where the object's data ends, then reads one field at a time and dispatches on each field id,
 * skipping ids it does not know. It checks that it stopped exactly at that end before it builds
 * the value.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back a LabelCount from the ids that LabelCount.writeToParcel writes.
 */
public final class LabelCountCreator implements Parcelable.Creator<LabelCount> {

    @Override
    public LabelCount createFromParcel(Parcel parcel) {
        // The returned position marks the end of this object's data and bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults, so a label that was never written
        // reads back as null and a missing count as 0.
        String label = null;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                // Skipping unknown ids lets a parcel that carries extra fields, such as id 9 in
                // SafeParcelTest, still be read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails if the loop did not stop exactly at the end position found in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LabelCount(label, count);
    }

    @Override
    public LabelCount[] newArray(int size) {
        return new LabelCount[size];
    }
}
