// Stand-in for the Orange remote-config SDK (com.taobao.orange): decides whether a client candidate value matches a config's condition.
package com.taobao.orange;

public interface ICandidateCompare {
    boolean match(String clientValue, String serverValue);
}
