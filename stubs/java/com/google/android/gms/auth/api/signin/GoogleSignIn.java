// Local stand-in for the Google sign-in API, not the Google library: only the members this app
// calls. No Google service is contacted; the one local account is kept in the default
// SharedPreferences by StubSignInActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String PREF_ACCOUNT = "stub_signed_in_account";
    static final String EXTRA_ACCOUNT = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The stored local account, or null when signed out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email != null) {
            return Tasks.forResult(new GoogleSignInAccount(email));
        }
        return Tasks.forException(new Exception("sign-in cancelled"));
    }
}
