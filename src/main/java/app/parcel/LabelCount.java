/*
 * Immutable label-and-count value that Android can pass between components as a SafeParcelable;
 * the constructor fixes both fields and writeToParcel() flattens them.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LabelCount extends AbstractSafeParcelable {

    /**
     * Android reads this value back through this static CREATOR field, which delegates to
     * LabelCountCreator.
     */
    public static final Parcelable.Creator<LabelCount> CREATOR = new LabelCountCreator();

    private final String label;

    private final int count;

    public LabelCount(String label,
                      int count) {
        this.label = label;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are tagged with ids 1 and 2, so a reader must use the same ids; false means a
        // null label is left out rather than written.
        int begin = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.label, false);
        SafeParcelWriter.writeInt(dest, 2, this.count);
        SafeParcelWriter.finishObjectHeader(dest, begin);
    }
}
