package cn.selberix.ucc.core.connect.state.base;

/** The states of the long-connection channel, as its state machine moves between them. */
public enum ChannelStatus {
    IDLE,
    DISPATCHING,
    CONNECTING,
    WORKING,
    DISCONNECTED
}
