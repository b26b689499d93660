// Stand-in for ANet (anetwork): a string form parameter (StringParam).
package anetwork.channel.entity;

import r.k_2;

public class f_2 implements k_2 {
    private final String key;
    private final String value;

    public f_2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
