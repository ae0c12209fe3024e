/*
 * Robolectric tests that write Parcelable values to a Parcel and read them back through each
 * type's CREATOR. They check that every getter and public field keeps its value, that null nested
 * values and lists stay null, and that an empty list stays empty rather than null. They also check
 * that a parcel holding only a bare int is refused with b.a. The shared roundTrip helper also
 * requires the reader to consume exactly the bytes the writer produced.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.b;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesParcelTest {

    @Test
    public void requestWithFilterReadsBackThroughXAndY() {
        ArrayList<af> types = new ArrayList<>(Arrays.asList(new af(7), new af(42)));
        h filter = new h(1, new ArrayList<>(Arrays.asList(3, 1, 4)), true,
                new ArrayList<>(Arrays.asList("ChIJ1", "ChIJ2")), types);
        w request = new w(2, 100, -5, filter, new u(9), true, 60, 105);

        w back = (w) roundTrip(request, w.CREATOR);

        // The getters a(), b(), c(), f(), g() and h() are checked against the constructor
        // arguments in positions 1, 2, 3, 6, 7 and 8: 2, 100, -5, true, 60 and 105.
        assertEquals(2, back.a());
        assertEquals(100, back.b());
        assertEquals(-5, back.c());
        assertTrue(back.f());
        assertEquals(60, back.g());
        assertEquals(105, back.h());
        assertEquals(9, back.e().a);
        h filterBack = back.d();
        assertEquals(1, filterBack.a);
        assertEquals(Arrays.asList(3, 1, 4), filterBack.b_3);
        assertTrue(filterBack.c);
        assertEquals(Arrays.asList("ChIJ1", "ChIJ2"), filterBack.e);
        assertEquals(2, filterBack.d.size());
        assertEquals(7, filterBack.d.get(0).a);
        assertEquals(42, filterBack.d.get(1).a);

        // Absent fields keep the reader's defaults (field 7 is 110); h alone reads back through its CREATOR y.
        w bare = (w) roundTrip(new w(0, 1, 2, null, null, false, 0, 110), w.CREATOR);
        assertNull(bare.d());
        assertNull(bare.e());
        assertEquals(110, bare.h());
        // Null lists read back as null, but an empty list reads back as an empty list.
        h empty = (h) roundTrip(new h(0, null, false, new ArrayList<String>(), null), h.CREATOR);
        assertNull(empty.b_3);
        assertNull(empty.d);
        assertTrue(empty.e.isEmpty());

        // A parcel that is not a SafeParcel object is refused.
        Parcel parcel = Parcel.obtain();
        // A single int with nothing after it, with the position rewound so the CREATOR reads it
        // first.
        parcel.writeInt(12345);
        parcel.setDataPosition(0);
        try {
            w.CREATOR.createFromParcel(parcel);
            fail("read a parcel without an object header");
        } catch (b.a expected) {
            // expected
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void resultReadsBackThroughZ() {
        Status status = new Status(7);
        DataHolder data = new DataHolder(new String[] {"place_id", "name"}, 0);

        m back = (m) roundTrip(new m(3, status, data), m.CREATOR);

        assertEquals(3, back.a);
        assertEquals(status, back.a());
        assertEquals(data, back.b);
    }

    /**
     * Rewinding to position 0 makes the read start where the write began. The dataPosition check
     * fails if the reader leaves written bytes unread or reads past them. The parcel is recycled
     * in finally, so it is released even when an assertion fails.
     */
    private static Object roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Object back = creator.createFromParcel(parcel);
            assertEquals(parcel.dataSize(), parcel.dataPosition());
            return back;
        } finally {
            parcel.recycle();
        }
    }
}
