// Local stand-in for the Google sign-in API, not the Google library: only the members this app
// calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Opens the local sign-in screen, which answers with the one local account. */
    public Intent getSignInIntent() {
        return new Intent(context, StubSignInActivity.class);
    }

    /** Forgets the stored account. */
    public Task<Void> signOut() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(GoogleSignIn.PREF_ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
