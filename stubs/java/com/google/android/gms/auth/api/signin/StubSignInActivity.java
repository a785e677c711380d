// Local stand-in for the Google sign-in screen, not the Google library: it shows nothing, signs
// in the one local account, stores it in the default SharedPreferences and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StubSignInActivity extends Activity {

    static final String LOCAL_ACCOUNT = "local.user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(GoogleSignIn.PREF_ACCOUNT, LOCAL_ACCOUNT).apply();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, LOCAL_ACCOUNT));
        finish();
    }
}
