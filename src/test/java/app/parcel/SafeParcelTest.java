/*
 * Tests the SafeParcel round trip for LabelCount and StringPair under Robolectric. A value is
 * written through writeToParcel, turned into bytes, then read back through its CREATOR. The write
 * and read helpers each take a fresh Parcel and recycle it, so every test works only with byte
 * arrays. The cases cover normal values, null strings, array creation, and a parcel written by
 * hand that carries an unknown field id.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {

    private static byte[] write(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static <T> T read(Parcelable.Creator<T> creator, byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position after the copied bytes, so it must be reset to 0 or the
        // creator would read nothing.
        parcel.setDataPosition(0);
        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    @Test
    public void labelCountReadsBackWhatItWrote() {
        LabelCount back = read(LabelCount.CREATOR, write(new LabelCount("apples", 3)));
        assertEquals("apples", back.getLabel());
        assertEquals(3, back.getCount());
        assertEquals(2, LabelCount.CREATOR.newArray(2).length);
    }

    @Test
    public void aNullLabelIsLeftOutAndReadsBackAsNull() {
        byte[] withNull = write(new LabelCount(null, 5));
        // The null form must be shorter than a written label, which shows that a null field is
        // left out rather than encoded.
        assertTrue(withNull.length < write(new LabelCount("", 5)).length);
        LabelCount back = read(LabelCount.CREATOR, withNull);
        assertNull(back.getLabel());
        assertEquals(5, back.getCount());
    }

    @Test
    public void stringPairReadsBackTheSameStringsWithOrWithoutNull() {
        for (StringPair pair : new StringPair[]{new StringPair("left", "right"), new StringPair(null, "only")}) {
            byte[] bytes = write(pair);
            // Writing the read-back pair must give the same bytes. This checks both strings, and
            // the leaving-out of a null one, without needing getters.
            assertArrayEquals(bytes, write(read(StringPair.CREATOR, bytes)));
        }
        assertEquals(3, StringPair.CREATOR.newArray(3).length);
    }

    @Test
    public void unknownIdsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        // The returned start position is what finishObjectHeader later uses to write the object's
        // length.
        int begin = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "kept", false);
        // Id 9 is unknown to LabelCountCreator and lies between the two known fields, so it must
        // be skipped for id 2 to be found after it.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 2, 42);
        SafeParcelWriter.finishObjectHeader(parcel, begin);
        LabelCount back = read(LabelCount.CREATOR, parcel.marshall());
        assertEquals("kept", back.getLabel());
        assertEquals(42, back.getCount());
    }
}
