// Stand-in for the cloud-game runtime SDK (obfuscated package names as the app imports them): the
// runtime is a host program that streams a remote game, which is not rebuilt here. It initialises
// at once, announces that the game can start, and starts, pauses, suspends and stops a session
// in memory; no game is streamed.
package jq;

/** What hosts the game's text input: the runtime asks it to open, update and close the editor. */
public interface EditorHost {
    void setEditorListener(EditorListener listener);

    void hideSelf();

    void onOpenIme(int inputType, int imeAction, int flags, String clickComponentText, String hint);

    void changeMsg(String ueState);

    void changeSelection(int selStartPos, int selEndPos);

    void subStringTo(int selEndPos);
}
