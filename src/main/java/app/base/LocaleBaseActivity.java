/*
 * Base activity that passes each new base context through LocaleHelper.wrap before the activity
 * attaches it.
 */
package app.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class LocaleBaseActivity extends AppCompatActivity
{
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
}
