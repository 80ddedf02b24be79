/*
 * Decodes a LoyaltyPointsBalance from a SafeParcel Parcel. Field ids 2 to 7 fill an int, a string,
 * a double, a string, a long and a second int, and any other id is skipped.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.LoyaltyPointsBalance;

public final class LoyaltyPointsBalanceCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double d = 0.0d;
        long j = 0;
        String str = null;
        String str2 = null;
        int i = 0;
        // Unlike the other defaults, this one is -1, so an object without field 7 reports -1
        // rather than 0.
        int i2 = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 2:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    d = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 5:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    j = SafeParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor receives the values in field-id order, 2 through 7.
        return new LoyaltyPointsBalance(i, str, d, str2, j, i2);
    }

    @Override
    public Object[] newArray(int i) {
        return new LoyaltyPointsBalance[i];
    }
}
