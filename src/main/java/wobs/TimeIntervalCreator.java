/*
 * Decodes a TimeInterval from a SafeParcel Parcel. Field 2 and field 3 are longs, and any other id
 * is skipped.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.TimeInterval;

public final class TimeIntervalCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long j = 0;
        long j2 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            // The nested checks send id 2 to the outer else and id 3 to the inner else.
            if (c != 2) {
                if (c != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    j2 = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                j = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 2 becomes the first argument and field 3 the second, and either one is 0 when it
        // is absent.
        return new TimeInterval(j, j2);
    }

    @Override
    public Object[] newArray(int i) {
        return new TimeInterval[i];
    }
}
