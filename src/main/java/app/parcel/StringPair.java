/*
 * Immutable pair of strings packed as a SafeParcelable under field ids 1 and 2, with reading left
 * to StringPairCreator through CREATOR; neither value has a getter.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // With false as the last argument, a null first or second is left out of the parcel
        // instead of written as null.
        int begin = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.first, false);
        SafeParcelWriter.writeString(dest, 2, this.second, false);
        SafeParcelWriter.finishObjectHeader(dest, begin);
    }
}
