/*
 * Converts h objects to and from a Parcel using fields with ids 1, 3, 4, 6 and 1000: three lists,
 * a flag and an int. a(Parcel) loops until the recorded end, stores each recognised field in a
 * local and passes the locals to h's constructor. The static writer emits the same ids from h's
 * fields.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

import java.util.ArrayList;

public class y implements Parcelable.Creator {
    public h a(Parcel parcel) {
        boolean field3 = false;
        ArrayList<String> stringList = null;
        int end = b.b(parcel);
        ArrayList parcelableList = null;
        ArrayList<Integer> integerList = null;
        int field1000 = 0;
        while (parcel.dataPosition() < end) {
            int header = b.a(parcel);
            switch (b.a(header)) {
                case 1:
                    integerList = b.m(parcel, header);
                    break;
                case 3:
                    field3 = b.c(parcel, header);
                    break;
                case 4:
                    parcelableList = b.c(parcel, header, af.CREATOR);
                    break;
                case 6:
                    stringList = b.n(parcel, header);
                    break;
                case 1000:
                    field1000 = b.d(parcel, header);
                    break;
                // Ids 2 and 5 have no case here, so they take this default path like any other
                // unknown id.
                default:
                    b.b(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // A list whose id never appeared is passed as null, because each list local starts as
            // null.
            return new h(field1000, integerList, field3, stringList, parcelableList);
        }
        throw new b.a("Overread allowed size end=" + end, parcel);
    }

    public h[] a(int size) {
        return new h[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }

    /**
     * Reads h's fields directly rather than through getters: b_3 goes under id 1, c under 3, d
     * under 4, e under 6 and a under 1000, matching the cases in a(Parcel).
     */
    static void a(h placeFilter, Parcel parcel, int flags) {
        int headerPosition = c.a(parcel);
        c.a(parcel, 1, placeFilter.b_3, false);
        c.a(parcel, 3, placeFilter.c);
        c.c(parcel, 4, placeFilter.d, false);
        c.b(parcel, 6, placeFilter.e, false);
        c.a(parcel, 1000, placeFilter.a);
        c.a(parcel, headerPosition);
    }
}
