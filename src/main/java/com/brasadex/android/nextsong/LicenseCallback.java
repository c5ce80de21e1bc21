package com.brasadex.android.nextsong;

/**
 * What a licence check answers. Reasons are LicensePolicy's.
 */
interface LicenseCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
