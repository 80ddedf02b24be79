/*
 * Decodes a LoyaltyPoints from a SafeParcel Parcel: field 2 is a string, field 3 a nested
 * LoyaltyPointsBalance and field 5 a TimeInterval, with each nested object built by its own
 * CREATOR.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.LoyaltyPointsBalance;
import com.google.android.gms.wallet.wobs.TimeInterval;

public final class LoyaltyPointsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        LoyaltyPointsBalance loyaltyPointsBalance = null;
        TimeInterval timeInterval = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (c == 3) {
                loyaltyPointsBalance = (LoyaltyPointsBalance) SafeParcelReader.createParcelable(parcel, header, LoyaltyPointsBalance.CREATOR);
            } else if (c != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                timeInterval = (TimeInterval) SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A nested object stays null when its field is absent.
        return new LoyaltyPoints(str, loyaltyPointsBalance, timeInterval);
    }

    @Override
    public Object[] newArray(int i) {
        return new LoyaltyPoints[i];
    }
}
