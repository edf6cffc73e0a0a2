// Stand-in for the Market licensing library's LicenseChecker. It plays a licence server
// that always refuses: checkAccess calls dontAllow() at once, on the caller's thread,
// and never allow(). Nothing is sent anywhere.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, StrictPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }

    public void onDestroy() {
    }
}
