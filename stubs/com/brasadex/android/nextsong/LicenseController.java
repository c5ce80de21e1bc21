/*
 * Stand-in for the licence server's client, which cannot be had here. It always refuses: every
 * check answers not licensed.
 */
package com.brasadex.android.nextsong;

import android.content.Context;

class LicenseController {

    LicenseController( final Context context, final LicensePolicy policy, final String publicKey ) {
    }

    void checkAccess(LicenseCallback callback) {
        callback.dontAllow(LicensePolicy.NOT_LICENSED);
    }
}
