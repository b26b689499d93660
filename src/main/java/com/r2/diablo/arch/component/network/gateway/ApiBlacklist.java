/*
 * Turns a set of raw blocklist strings into trimmed, lowercase rules and answers whether an API
 * name hits one of them. from drops negations, the bare "*" and "all" with an error log, and runs
 * the rest through ApiWhitelist.normalize. It then builds an ApiWhitelist over the kept rules, and
 * findMatch and matches delegate to it. The kept set is also held separately for count and
 * getEntries.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class ApiBlacklist {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Matcher built over exactly the rules in entries, so blocking reuses its exact-then-prefix
     * lookup.
     */
    private final ApiWhitelist whitelist;
    private final Set<String> entries;

    private ApiBlacklist(ApiWhitelist whitelist, Set<String> entries){
        this.whitelist = whitelist;
        this.entries = entries;
    }

    static ApiBlacklist from(Set<String> rules){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1010974331")) {
            return (ApiBlacklist) surgeon.surgeon$dispatch("-1010974331", new Object[]{rules});
        }
        Set<String> normalized = new HashSet<String>();
        if (rules != null){
            for (String raw : rules){
                if (raw == null){
                    continue;
                }
                // Lowercased and trimmed first, so the checks below treat "ALL" or " !x " the same
                // as "all" or "!x".
                String trimmed = raw.trim().toLowerCase(Locale.US);
                if (trimmed.isEmpty()){
                    continue;
                }
                // Only positive rules are kept. A leading "!", a bare "*" or "all" is logged and
                // dropped, so such an entry never reaches the matcher.
                if (trimmed.startsWith("!") || "*".equals(trimmed) || "all".equals(trimmed)){
                    logIgnored(trimmed);
                    continue;
                }
                String item = ApiWhitelist.normalize(trimmed);
                // normalize returns null for entries such as "a*b" or ".*", and these are dropped
                // without a log.
                if (item != null){
                    normalized.add(item);
                }
            }
        }
        return new ApiBlacklist(ApiWhitelist.from(normalized), normalized);
    }

    private static void logIgnored(String entry){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-839200547")) {
            surgeon.surgeon$dispatch("-839200547", new Object[]{entry});
            return;
        }
        // A RuntimeException from logging is swallowed, so it cannot abort building the blacklist.
        try{
            Log.e("LxgRouting", "apiBlacklist entry ignored (positive rules only): " + entry);
        }catch (RuntimeException ignored){
        }
    }

    static Set<String> normalize(Set<String> entries){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-158030355")) {
            return (Set<String>) surgeon.surgeon$dispatch("-158030355", new Object[]{entries});
        }
        // null maps to null rather than an empty set, which keeps "not configured" apart from
        // "configured but empty".
        if (entries == null){
            return null;
        }
        return from(entries).getEntries();
    }

    Set<String> getEntries(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1466300012")) {
            return (Set<String>) surgeon.surgeon$dispatch("-1466300012", new Object[]{this});
        }
        // Returns a copy, so callers cannot alter the set this blacklist holds.
        return new HashSet<String>(entries);
    }

    boolean matches(String api){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-180646047")) {
            return (Boolean) surgeon.surgeon$dispatch("-180646047", new Object[]{this, api});
        }
        return findMatch(api) != null;
    }

    /**
     * Expects an already lowercased name, because rules are stored lowercased. It returns the
     * matched rule or null; for example, "mtop.user.get" against rule "mtop.user.*" returns
     * "mtop.user.*".
     */
    String findMatch(String api){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2035153158")) {
            return (String) surgeon.surgeon$dispatch("2035153158", new Object[]{this, api});
        }
        return whitelist.findMatch(api);
    }

    int count(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1471649209")) {
            return (Integer) surgeon.surgeon$dispatch("-1471649209", new Object[]{this});
        }
        // Counts distinct normalized rules, so "A" and " a " together count once.
        return entries.size();
    }
}
