// Stand-in for a Play services places result parcel (not served here): the members places z calls; z is its CREATOR.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public class m implements Parcelable {

    public static final z CREATOR = new z();

    final int a;
    private final Status status;
    final DataHolder b;

    public m(int a, Status status, DataHolder b) {
        this.a = a;
        this.status = status;
        this.b = b;
    }

    public Status a() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        z.a(this, dest, flags);
    }
}
