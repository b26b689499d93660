// Stand-in for the AliMember open SDK environments.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE,
    PRE,
    TEST
}
