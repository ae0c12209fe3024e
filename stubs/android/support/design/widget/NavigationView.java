// Stand-in for design's NavigationView (the library is not served here): only the members this app calls.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A drawer panel: the header inflated from app:headerLayout, then one clickable row for each item of
 * the menu inflated from app:menu (a real android.view.Menu). Tapping a row gives its item to the
 * listener; when that returns true and the item is checkable, the item is checked.
 */
public class NavigationView extends LinearLayout {

    private final View header;
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.NavigationView);
        header = LayoutInflater.from(context).inflate(a.getResourceId(android.support.design.R.styleable.NavigationView_headerLayout, 0), this, false);
        addView(header);
        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        popup.getMenuInflater().inflate(a.getResourceId(android.support.design.R.styleable.NavigationView_menu, 0), menu);
        a.recycle();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(48, 36, 48, 36);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                }
            });
            addView(row);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        return header;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
