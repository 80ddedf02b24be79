/*
 * Decodes a LabelValueRow from a SafeParcel Parcel. Fields 2 and 3 are strings and field 4 is a
 * list of LabelValue items, each built by LabelValue.CREATOR; any other id is skipped.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.LabelValue;
import com.google.android.gms.wallet.wobs.LabelValueRow;

import java.util.ArrayList;

public final class LabelValueRowCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        // The list defaults to empty rather than null when field 4 is missing.
        ArrayList arrayList = new ArrayList();
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (c == 3) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (c != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, header, LabelValue.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LabelValueRow(str, str2, arrayList);
    }

    @Override
    public Object[] newArray(int i) {
        return new LabelValueRow[i];
    }
}
