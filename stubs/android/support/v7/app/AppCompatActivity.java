// Stand-in for appcompat-v7's AppCompatActivity (the library is not served here): only what this app uses, a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
