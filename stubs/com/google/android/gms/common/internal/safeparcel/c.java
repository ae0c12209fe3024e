// Stand-in for Play services' SafeParcel writer (not served here): only the members places x/y/z call.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// Writes the format b reads: an int header per field (id in the low 16 bits, size in the high 16 bits,
// or 0xFFFF there and the size in the next int). A null value is left out, or written with size 0 when asked.
public class c {

    static final int OBJECT_HEADER_ID = 0x4F45;

    // Starts an object; returns the position to give a(Parcel, int) when it is written.
    public static int a(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER_ID);
    }

    // Ends an object or a field started at start: writes its size.
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, List<Integer> values, boolean writeNull) {
        if (values == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeInt(values.size());
        for (Integer value : values) {
            parcel.writeInt(value);
        }
        a(parcel, start);
    }

    public static void b(Parcel parcel, int id, List<String> values, boolean writeNull) {
        if (values == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeStringList(values);
        a(parcel, start);
    }

    public static <T extends Parcelable> void c(Parcel parcel, int id, List<T> values, boolean writeNull) {
        if (values == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeInt(values.size());
        for (T value : values) {
            if (value == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(0);
                int itemStart = parcel.dataPosition();
                value.writeToParcel(parcel, 0);
                a(parcel, itemStart);
            }
        }
        a(parcel, start);
    }

    private static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    // Writes a header with a size to fill in later; returns where the value starts.
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void writeNull(Parcel parcel, int id, boolean writeNull) {
        if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }
}
