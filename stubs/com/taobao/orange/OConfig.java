// Stand-in for the Orange remote-config SDK (com.taobao.orange): the start-up settings and their builder.
package com.taobao.orange;

public class OConfig {
    public int env;
    public String appKey;
    public String appVersion;
    public int serverType;
    public int indexUpdateMode;
    public String[] probeHosts;
    public long reportUpdateAckDelay;

    public static class b_2 {
        private final OConfig config = new OConfig();

        /** Environment, as an OConstant.ENV ordinal. */
        public b_2 f(int env) {
            config.env = env;
            return this;
        }

        /** Environment, as an OConstant.ENV ordinal. */
        public b_2 g(int env) {
            config.env = env;
            return this;
        }

        public b_2 c(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public b_2 d(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        /** Server, as an OConstant.SERVER ordinal. */
        public b_2 k(int serverType) {
            config.serverType = serverType;
            return this;
        }

        /** Update mode, as an OConstant.UPDMODE ordinal. */
        public b_2 h(int mode) {
            config.indexUpdateMode = mode;
            return this;
        }

        public b_2 i(String[] hosts) {
            config.probeHosts = hosts;
            return this;
        }

        public b_2 m(long delay) {
            config.reportUpdateAckDelay = delay;
            return this;
        }

        public OConfig a() {
            return config;
        }
    }
}
