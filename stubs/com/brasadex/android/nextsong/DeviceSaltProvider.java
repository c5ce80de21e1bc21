/*
 * Stand-in for the licence client's obfuscator, built from a salt, the package name and the
 * device's id. Nothing is stored or obfuscated here.
 */
package com.brasadex.android.nextsong;

class DeviceSaltProvider {

    DeviceSaltProvider( final byte[] salt, final String packageName, final String deviceId ) {
    }
}
