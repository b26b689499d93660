// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package aq;

import android.os.Bundle;

/** Result of a runtime call. */
public interface GameCallback {
    void onFailure(int errorCode, String errorMessage, Bundle bundle);

    void onSuccess(Bundle bundle);
}
