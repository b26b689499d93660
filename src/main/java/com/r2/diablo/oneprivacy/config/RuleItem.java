package com.r2.diablo.oneprivacy.config;

/**
 * One rule of a rule set; rules are looked up by their key.
 */
public interface RuleItem {
    String getKey();
}
