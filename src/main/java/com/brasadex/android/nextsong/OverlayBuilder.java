package com.brasadex.android.nextsong;

/**
 * Hands the licence answer on to the activity: a refusal to retry sends 3 (the retry wording), any
 * other refusal or an error sends 2 (not licensed). Allowed changes nothing.
 */
class OverlayBuilder implements LicenseCallback {

    final NextSongNotificationService service;

    OverlayBuilder( final NextSongNotificationService service ) {
        this.service = service;
    }

    @Override
    public void allow(int reason) {
    }

    @Override
    public void dontAllow(int reason) {
        service.sendPlaybackState(reason == LicensePolicy.RETRY);
    }

    @Override
    public void applicationError(int errorCode) {
        service.sendPlaybackState(false);
    }
}
