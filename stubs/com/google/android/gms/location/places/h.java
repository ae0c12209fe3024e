// Stand-in for Play services places' h parcel (probably PlaceFilter; not served here): the members places x/y call; y is its CREATOR.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class h implements Parcelable {

    public static final y CREATOR = new y();

    final int a;
    final List<Integer> b_3;
    final boolean c;
    final List<af> d;
    final List<String> e;

    public h(int a, ArrayList<Integer> b_3, boolean c, ArrayList<String> e, ArrayList<af> d) {
        this.a = a;
        this.b_3 = b_3;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        y.a(this, dest, flags);
    }
}
