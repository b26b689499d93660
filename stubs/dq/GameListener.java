// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package dq;

/** Runtime events of a session: errors, info codes (100004: the game can start) and data. */
public interface GameListener {
    void onError(boolean fatal, int code, String message, Object extra);

    void onInfo(int code, String message, Object extra);

    void onData(byte[] data);
}
