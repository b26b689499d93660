// Stand-in for the vivo push SDK: the state a push switch call ends in (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
