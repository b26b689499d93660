/*
 * Compiles a set of API name rules into a lookup that accepts exact names, plus names ending in
 * ".*" as prefix rules. from normalizes the input through normalizeAll and normalize, then splits
 * the surviving rules into an exact-name set and a list of prefixes. findMatch checks exact names
 * first and then each prefix. All three collections are wrapped read-only and are not held
 * anywhere else, so an instance does not change after construction.
 */
package com.r2.diablo.arch.component.network.gateway;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ApiWhitelist {
    private static transient ISurgeon $surgeonFlag;
    /**
     * All normalized rules, exact and prefix together; isEmpty and ruleCount read this set.
     */
    private final Set<String> rules;
    private final Set<String> exactRules;
    /**
     * Prefixes keep the trailing dot, so "mtop.user.*" is stored as "mtop.user." and does not
     * match "mtop.username".
     */
    private final List<String> prefixRules;

    private ApiWhitelist(Set<String> rules, Set<String> exactRules, List<String> prefixRules){
        this.rules = rules;
        this.exactRules = exactRules;
        this.prefixRules = prefixRules;
    }

    static ApiWhitelist from(Set<String> allowList){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479973869")) {
            return (ApiWhitelist) surgeon.surgeon$dispatch("-479973869", new Object[]{allowList});
        }
        Set<String> normalizedRules = normalizeAll(allowList);
        Set<String> exact = new HashSet<String>();
        List<String> prefix = new ArrayList<String>();
        for (String rule : normalizedRules){
            if (rule.endsWith(".*")){
                // The list follows the set's iteration order, and that order decides which rule
                // findMatch reports when several prefixes match.
                prefix.add(rule.substring(0, rule.length() - 1));
            } else {
                exact.add(rule);
            }
        }
        return new ApiWhitelist(
                Collections.unmodifiableSet(normalizedRules),
                Collections.unmodifiableSet(exact),
                Collections.unmodifiableList(prefix));
    }

    static Set<String> normalizeAll(Set<String> apiAllowList){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1142005534")) {
            return (Set<String>) surgeon.surgeon$dispatch("1142005534", new Object[]{apiAllowList});
        }
        Set<String> normalizedRules = new HashSet<String>();
        // Null input yields an empty set, not null, so from always has a set to iterate.
        if (apiAllowList == null){
            return normalizedRules;
        }
        for (String item : apiAllowList){
            String normalized = normalize(item);
            if (normalized != null){
                normalizedRules.add(normalized);
            }
        }
        return normalizedRules;
    }

    static String normalize(String value){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "166630359")) {
            return (String) surgeon.surgeon$dispatch("166630359", new Object[]{value});
        }
        if (value == null){
            return null;
        }
        String trimmed = value.trim().toLowerCase(Locale.US);
        // A bare "*" is rejected here, while "all" passes through as an ordinary exact rule, which
        // LxgRouter treats as allow-everything.
        if (trimmed.isEmpty() || "*".equals(trimmed)){
            return null;
        }
        if (trimmed.endsWith(".*")){
            String prefix = trimmed.substring(0, trimmed.length() - 1);
            // prefix is the rule minus its "*". ".*" leaves "." (length 1) and is rejected, "a*.*"
            // leaves "a*." and is rejected for its inner wildcard, and "a.*" leaves "a." and is
            // kept.
            if (prefix.length() <= 1 || prefix.indexOf('*') >= 0){
                return null;
            }
            return trimmed;
        }
        // A "*" anywhere else, as in "mtop*" or "a.*.b", makes the rule invalid.
        if (trimmed.indexOf('*') >= 0){
            return null;
        }
        return trimmed;
    }

    String findMatch(String requestApi){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-693856843")) {
            return (String) surgeon.surgeon$dispatch("-693856843", new Object[]{this, requestApi});
        }
        // requestApi is compared as given, without trimming or lowercasing, so callers must pass
        // it already normalized to match the lowercase rules.
        if (requestApi == null || requestApi.isEmpty()){
            return null;
        }
        if (exactRules.contains(requestApi)){
            return requestApi;
        }
        // The first prefix in list order wins, and the result is the rule as written. For example,
        // "mtop.user.get" against prefix "mtop.user." returns "mtop.user.*".
        for (int index = 0; index < prefixRules.size(); index++){
            String prefix = prefixRules.get(index);
            if (requestApi.startsWith(prefix)){
                return prefix + "*";
            }
        }
        return null;
    }

    boolean matches(String requestApi){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1993614669")) {
            return (Boolean) surgeon.surgeon$dispatch("-1993614669", new Object[]{this, requestApi});
        }
        return findMatch(requestApi) != null;
    }

    boolean isEmpty(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2064455353")) {
            return (Boolean) surgeon.surgeon$dispatch("-2064455353", new Object[]{this});
        }
        return rules.isEmpty();
    }

    int ruleCount(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1449971082")) {
            return (Integer) surgeon.surgeon$dispatch("-1449971082", new Object[]{this});
        }
        return rules.size();
    }
}
