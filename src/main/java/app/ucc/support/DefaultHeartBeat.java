package app.ucc.support;

import cn.selberix.ucc.core.export.dependencies.IHeartBeat;

public class DefaultHeartBeat implements IHeartBeat {
    private final long heartBeatInterval;

    public DefaultHeartBeat() {
        this.heartBeatInterval = 3000L;
    }

    @Override
    public void onStart() {

    }
    @Override
    public void onStop() {

    }
    @Override
    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    @Override
    public void onBeatSuccess() {

    }
    @Override
    public void onBeatFail() {

    }
}
