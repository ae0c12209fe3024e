// Stand-in for a Play services places parcel (not served here): a Parcelable with one int, as places x reads it.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public class u implements Parcelable {

    public static final Parcelable.Creator<u> CREATOR = new Parcelable.Creator<u>() {
        @Override
        public u createFromParcel(Parcel source) {
            return new u(source.readInt());
        }

        @Override
        public u[] newArray(int size) {
            return new u[size];
        }
    };

    final int a;

    public u(int a) {
        this.a = a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }
}
