package cn.gardero.netadapter.host;

/**
 * The server environment that the NG network adapter talks to.
 */
public enum NGEnv {
    ONLINE,
    PREPARE,
    TEST,
    TEST_SANDBOX
}
