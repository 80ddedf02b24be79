/*
 * Decodes a WalletObjectMessage from a SafeParcel Parcel. Fields 2 and 3 are strings, field 4 is a
 * TimeInterval, and fields 5 and 6 are separate UriData objects, each built by its CREATOR. Any
 * other id is skipped.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

public final class WalletObjectMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        // Nested objects stay null when their field is absent.
        TimeInterval timeInterval = null;
        UriData uriData = null;
        UriData uriData2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (c == 3) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (c == 4) {
                timeInterval = (TimeInterval) SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
            } else if (c == 5) {
                uriData = (UriData) SafeParcelReader.createParcelable(parcel, header, UriData.CREATOR);
            } else if (c != 6) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                uriData2 = (UriData) SafeParcelReader.createParcelable(parcel, header, UriData.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the values in field-id order, so the UriData from field 5 comes
        // before the one from field 6.
        return new WalletObjectMessage(str, str2, timeInterval, uriData, uriData2);
    }

    @Override
    public Object[] newArray(int i) {
        return new WalletObjectMessage[i];
    }
}
