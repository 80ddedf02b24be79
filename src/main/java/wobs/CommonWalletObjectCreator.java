/*
 * Rebuilds a CommonWalletObject from a SafeParcel-encoded Parcel. validateObjectHeader reads the
 * object header and returns the end position. The loop then reads one field header at a time and
 * dispatches on its id to a typed reader, which consumes that field's payload. Unknown ids are
 * skipped, and ensureAtEnd checks that reading stopped exactly at the end position.
 */
package wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.wobs.CommonWalletObject;
import com.google.android.gms.wallet.wobs.LabelValueRow;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import java.util.ArrayList;

public final class CommonWalletObjectCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // end is an absolute Parcel position, and the loop compares dataPosition against it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The six lists start out empty rather than null, so any list field missing from the
        // parcel still yields an empty list.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        ArrayList arrayList6 = new ArrayList();
        int intValue = 0;
        boolean flag = false;
        String str = null;
        // The chained assignments leave all ten strings null until their field is read.
        String str2 = str;
        String str3 = str2;
        String str4 = str3;
        String str5 = str4;
        String str6 = str5;
        String str7 = str6;
        String str8 = str7;
        String str9 = str8;
        String str10 = str9;
        TimeInterval timeInterval = null;
        // Termination relies on every branch, including the skip, moving the position past the
        // whole field.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id; for example,
            // a header of 0x00080002 selects case 2.
            switch ((char) header) {
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    str3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    str4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    str5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    str6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    str7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    str8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 11:
                    // A present list field replaces the default empty list with the decoded one.
                    arrayList = SafeParcelReader.createTypedList(parcel, header, WalletObjectMessage.CREATOR);
                    break;
                case 12:
                    timeInterval = (TimeInterval) SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
                    break;
                case 13:
                    arrayList2 = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
                    break;
                case 14:
                    str9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 15:
                    str10 = SafeParcelReader.createString(parcel, header);
                    break;
                case 16:
                    arrayList3 = SafeParcelReader.createTypedList(parcel, header, LabelValueRow.CREATOR);
                    break;
                case 17:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 18:
                    // Fields 18 and 20 both hold UriData lists but land in different constructor
                    // slots, so their ids must not be swapped.
                    arrayList4 = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
                    break;
                case 19:
                    arrayList5 = SafeParcelReader.createTypedList(parcel, header, TextModuleData.CREATOR);
                    break;
                case 20:
                    arrayList6 = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field ids 2 through 20 in ascending order, and absent scalars stay
        // 0 or false.
        return new CommonWalletObject(str, str2, str3, str4, str5, str6, str7, str8, intValue, arrayList, timeInterval, arrayList2, str9, str10, arrayList3, flag, arrayList4, arrayList5, arrayList6);
    }

    @Override
    public Object[] newArray(int i) {
        // The returned array has the requested length with every element null.
        return new CommonWalletObject[i];
    }
}
