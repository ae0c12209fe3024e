// Stand-in for Play services' DataHolder (not served here): a Parcelable with column names and a status code, as places z reads it.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DataHolder implements Parcelable {

    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel source) {
            String[] columns = source.createStringArray();
            int statusCode = source.readInt();
            return new DataHolder(columns, statusCode);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final String[] columns;
    private final int statusCode;

    public DataHolder(String[] columns, int statusCode) {
        this.columns = columns;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DataHolder)) {
            return false;
        }
        DataHolder that = (DataHolder) other;
        return statusCode == that.statusCode && Arrays.equals(columns, that.columns);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(columns) + statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the column names and status code are parcelled; Play services' DataHolder also
        // carries its rows in cursor windows and a metadata bundle.
        dest.writeStringArray(columns);
        dest.writeInt(statusCode);
    }
}
