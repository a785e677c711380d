package app.base;

import android.content.Context;

import e.d_2;

/**
 * Attaches the context returned by LocaleHelper.wrap before the superclass sees it, so the
 * activity uses the wrapped context from the start.
 */
public class LocaleBaseActivity extends d_2
{
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }
}
