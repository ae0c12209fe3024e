/*
 * Converts m objects to and from a Parcel with three numbered fields: a Status under id 1, a
 * DataHolder under id 2 and an int under 1000. a(Parcel) collects them into locals until the
 * recorded end and then constructs m. The static writer emits the same three ids.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class z implements Parcelable.Creator {
    public m a(Parcel parcel) {
        DataHolder dataHolder = null;
        int end = b.b(parcel);
        int field1000 = 0;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = b.a(parcel);
            switch (b.a(header)) {
                case 1:
                    status = (Status) b.a(parcel, header, Status.CREATOR);
                    break;
                case 2:
                    dataHolder = (DataHolder) b.a(parcel, header, DataHolder.CREATOR);
                    break;
                case 1000:
                    field1000 = b.d(parcel, header);
                    break;
                default:
                    b.b(parcel, header);
                    break;
            }
        }
        // A Status or DataHolder missing from the parcel reaches m's constructor as null.
        if (parcel.dataPosition() == end) {
            return new m(field1000, status, dataHolder);
        }
        throw new b.a("Overread allowed size end=" + end, parcel);
    }

    public m[] a(int size) {
        return new m[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }

    static void a(m placeResult, Parcel parcel, int flags) {
        int headerPosition = c.a(parcel);
        // Field 1 comes from the getter a(), but field 1000 comes from the field a, so take care
        // not to confuse these two members of the same name when editing.
        c.a(parcel, 1, placeResult.a(), flags, false);
        c.a(parcel, 2, placeResult.b, flags, false);
        c.a(parcel, 1000, placeResult.a);
        c.a(parcel, headerPosition);
    }
}
