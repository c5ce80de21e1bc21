/*
 * Stand-in for the licence client's policy. It holds only the reasons that a check answers with.
 */
package com.brasadex.android.nextsong;

import android.content.Context;

class LicensePolicy {

    static final int NOT_LICENSED = 1;
    static final int RETRY = 2;

    LicensePolicy( final Context context, final DeviceSaltProvider saltProvider ) {
    }
}
