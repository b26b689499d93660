// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package com.renlaro.sdk.adapter.init;

/** The kind of client the runtime serves. */
public enum PkgMode {
    MOBILE
}
