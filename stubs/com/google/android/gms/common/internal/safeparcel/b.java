// Stand-in for Play services' SafeParcel reader (not served here): only the members places x/y/z call.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// Format (shared with c): every field starts with an int header, field id in the low 16 bits and the
// size in bytes of its value in the high 16 bits; a size of 0xFFFF means the real size follows as an int.
// An object is a field with id c.OBJECT_HEADER_ID whose value holds the object's fields.
public class b {

    public static class a extends RuntimeException {
        public a(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    // Reads a field header.
    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    // The field id of a header.
    public static int a(int header) {
        return header & 0xFFFF;
    }

    // Reads an object header and returns the position where the object ends.
    public static int b(Parcel parcel) {
        int header = a(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (a(header) != c.OBJECT_HEADER_ID) {
            throw new a("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new a("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    // Skips a field this reader does not know.
    public static void b(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static boolean c(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int d(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<Integer> m(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int count = parcel.readInt();
        ArrayList<Integer> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(parcel.readInt());
        }
        parcel.setDataPosition(start + size);
        return list;
    }

    public static ArrayList<String> n(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> list = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return list;
    }

    public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int count = parcel.readInt();
        ArrayList<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int itemSize = parcel.readInt();
            if (itemSize < 0) {
                list.add(null);
            } else {
                int itemStart = parcel.dataPosition();
                list.add(creator.createFromParcel(parcel));
                parcel.setDataPosition(itemStart + itemSize);
            }
        }
        parcel.setDataPosition(start + size);
        return list;
    }

    private static int readSize(Parcel parcel, int header) {
        if ((header >>> 16) == 0xFFFF) {
            return parcel.readInt();
        }
        return header >>> 16;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new a("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }
}
