// Stand-in for the Orange remote-config SDK (com.taobao.orange): a client candidate (key, value, how to compare).
package com.taobao.orange;

public class b_2 {
    public final String key;
    public final String clientVal;
    public final ICandidateCompare compare;

    public b_2(String key, String clientVal, ICandidateCompare compare) {
        this.key = key;
        this.clientVal = clientVal;
        this.compare = compare;
    }
}
