/*
 * Reads and writes one w object as numbered fields in a Parcel. a(Parcel) walks the fields until
 * the parcel position reaches the end value taken at the start. It routes each field by its id
 * into a local, then builds w from those locals. The static a(w, Parcel, int) writes the same ids,
 * so both methods must keep the same mapping between ids and values.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class x implements Parcelable.Creator {
    public w a(Parcel parcel) {
        u placeLocation = null;
        int field1000 = 0;
        int end = b.b(parcel);
        int field6 = 0;
        // A local keeps its starting value when its id is absent from the parcel, so a parcel with
        // no field 7 yields 110 and one with no field 2 yields -1.
        int field7 = 110;
        boolean field5 = false;
        h placeFilter = null;
        int field2 = -1;
        int field1 = 0;
        while (parcel.dataPosition() < end) {
            int header = b.a(parcel);
            switch (b.a(header)) {
                case 1:
                    field1 = b.d(parcel, header);
                    break;
                case 2:
                    field2 = b.d(parcel, header);
                    break;
                case 3:
                    placeFilter = (h) b.a(parcel, header, h.CREATOR);
                    break;
                case 4:
                    placeLocation = (u) b.a(parcel, header, u.CREATOR);
                    break;
                case 5:
                    field5 = b.c(parcel, header);
                    break;
                case 6:
                    field6 = b.d(parcel, header);
                    break;
                case 7:
                    field7 = b.d(parcel, header);
                    break;
                case 1000:
                    field1000 = b.d(parcel, header);
                    break;
                // Unlisted ids are handed with their header to b.b and the loop goes on, so an
                // unknown id does not stop the read.
                default:
                    b.b(parcel, header);
                    break;
            }
        }
        // The loop exits once the position is at or past end. Landing exactly on end is the only
        // accepted outcome; any position beyond it raises b.a.
        if (parcel.dataPosition() == end) {
            return new w(field1000, field1, field2, placeFilter, placeLocation, field5, field6, field7);
        }
        throw new b.a("Overread allowed size end=" + end, parcel);
    }

    public w[] a(int size) {
        return new w[size];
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
     * The reader matches fields by id, so the write order here does not matter to it. Each id must
     * still carry the same value on both sides: getter a() goes under 1000 and becomes w's first
     * constructor argument.
     */
    static void a(w placeRequest, Parcel parcel, int flags) {
        int headerPosition = c.a(parcel);
        c.a(parcel, 1, placeRequest.b());
        c.a(parcel, 2, placeRequest.c());
        c.a(parcel, 3, placeRequest.d(), flags, false);
        c.a(parcel, 4, placeRequest.e(), flags, false);
        c.a(parcel, 5, placeRequest.f());
        c.a(parcel, 6, placeRequest.g());
        c.a(parcel, 7, placeRequest.h());
        c.a(parcel, 1000, placeRequest.a());
        // The value from the first c.a call is handed back here after every field has been
        // written, so this call must stay last.
        c.a(parcel, headerPosition);
    }
}
