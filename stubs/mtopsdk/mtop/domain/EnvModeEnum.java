// Stand-in for the MTOP SDK (mtopsdk): server environments an Mtop instance can point at.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE(0), PREPARE(1), TEST(2), DEV(3);

    private final int envMode;

    EnvModeEnum(int envMode) { this.envMode = envMode; }

    public int getEnvMode() { return envMode; }
}
