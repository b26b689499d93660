// Stand-in for the Ultron SDK's inner-user switch (env.InnerSwitch): on for builds run by the
// maker's own testers, which mark their requests with exParams.inner=1. Read from the system
// property "ultron.inner", off unless it is set to true.
package env;

public final class InnerSwitch {
    private InnerSwitch() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("ultron.inner");
    }
}
