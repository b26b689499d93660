package f1;

import cn.gardero.netadapter.host.NGEnv;

/**
 * A server of the NG network adapter (IM core's network library, not in the tree under this
 * name) whose address is set per environment: a custom host map hands each one its address.
 */
public interface a_2 {

    void put(NGEnv env, String host);
}
