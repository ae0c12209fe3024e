// Stand-in for appcompat-v7's AlertDialog (the library is not served here): only the members this app calls.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

public class AlertDialog extends Dialog {

    protected AlertDialog(Context context) {
        super(context, alertTheme(context));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static int alertTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    /** The dialog shows this view as its whole content. */
    public void setView(View view) {
        setContentView(view);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
