package cn.selberix.ucc.core.export.dependencies;

/** The heartbeat of the long connection: its interval and the outcome of each beat. */
public interface IHeartBeat {
    void onStart();

    void onStop();

    long getHeartBeatInterval();

    void onBeatSuccess();

    void onBeatFail();
}
