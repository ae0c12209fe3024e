// Stand-in for recyclerview-v7's LinearLayoutManager (the library is not served here): a vertical list, the only kind this app uses.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
