// Stand-in for Play services places' af parcel (probably UserDataType; not served here): a Parcelable with one int, as places y reads it.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public class af implements Parcelable {

    public static final Parcelable.Creator<af> CREATOR = new Parcelable.Creator<af>() {
        @Override
        public af createFromParcel(Parcel source) {
            return new af(source.readInt());
        }

        @Override
        public af[] newArray(int size) {
            return new af[size];
        }
    };

    final int a;

    public af(int a) {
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
