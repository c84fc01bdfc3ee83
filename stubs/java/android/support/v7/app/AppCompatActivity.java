/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7), the superclass of ucrop's
 * crop screen: lets UCrop name that screen in the intent it starts. The screen itself is not run.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
