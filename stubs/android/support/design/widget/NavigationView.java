// Stand-in for design's NavigationView (the library is not served here): only the members this app calls.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A drawer panel: the header inflated from app:headerLayout, then one clickable row for each
 * visible item of the menu inflated from app:menu (a real android.view.Menu), in a scrolling column.
 * Tapping a row gives its item to the OnNavigationItemSelectedListener; when that returns true
 * and the item is checkable, the item is checked. The checked item's row is highlighted.
 */
public class NavigationView extends FrameLayout {

    private final LinearLayout column;
    private final ArrayList<View> headers = new ArrayList<>();
    private final ArrayList<TextView> rows = new ArrayList<>();
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.NavigationView, defStyleAttr, 0);
        int headerLayout = a.getResourceId(android.support.design.R.styleable.NavigationView_headerLayout, 0);
        int menuRes = a.getResourceId(android.support.design.R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, column, false);
            headers.add(header);
            column.addView(header);
        }
        if (menuRes != 0) {
            popup.getMenuInflater().inflate(menuRes, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            addRow(menu.getItem(i));
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public View getHeaderView(int index) {
        return index >= 0 && index < headers.size() ? headers.get(index) : null;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void addRow(final MenuItem item) {
        TextView row = new TextView(getContext());
        row.setText(item.getTitle());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTypeface(Typeface.DEFAULT_BOLD);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setCompoundDrawablePadding(dp(32));
        row.setVisibility(item.isVisible() ? VISIBLE : GONE);
        row.setClickable(true);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                    item.setChecked(true);
                }
                showChecked();
            }
        });
        row.setTag(item);
        rows.add(row);
        column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The app checks items straight on the menu, so the rows catch up whenever the panel is drawn. */
    private void showChecked() {
        for (TextView row : rows) {
            boolean checked = ((MenuItem) row.getTag()).isChecked();
            if (row.isSelected() != checked) {
                row.setSelected(checked);
                row.setBackgroundColor(checked ? 0x1F000000 : Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        showChecked();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // like the real one: at most 280dp wide unless given an exact width
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = dp(280);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
