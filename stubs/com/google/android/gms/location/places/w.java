// Stand-in for a Play services places request parcel (not served here): the members places x calls; x is its CREATOR.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public class w implements Parcelable {

    public static final x CREATOR = new x();

    private final int v1000;
    private final int f1;
    private final int f2;
    private final h f3;
    private final u f4;
    private final boolean f5;
    private final int f6;
    private final int f7;

    public w(int v1000, int f1, int f2, h f3, u f4, boolean f5, int f6, int f7) {
        this.v1000 = v1000;
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
        this.f4 = f4;
        this.f5 = f5;
        this.f6 = f6;
        this.f7 = f7;
    }

    public int a() {
        return v1000;
    }

    public int b() {
        return f1;
    }

    public int c() {
        return f2;
    }

    public h d() {
        return f3;
    }

    public u e() {
        return f4;
    }

    public boolean f() {
        return f5;
    }

    public int g() {
        return f6;
    }

    public int h() {
        return f7;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        x.a(this, dest, flags);
    }
}
