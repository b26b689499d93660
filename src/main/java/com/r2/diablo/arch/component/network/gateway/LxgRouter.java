/*
 * Holds one shared policy that decides, for each API name, whether isAllowed returns true, using a
 * route mode, a regex blacklist, a rule blacklist and a whitelist. Setters rebuild whole
 * ApiWhitelist, ApiBlacklist or Pattern objects under the instance lock and publish them through
 * volatile fields. Readers copy each field into a local once, so a single check sees each rule set
 * either wholly old or wholly new. isAllowed applies mode, regex, rule blacklist and whitelist in
 * that order, and isBlacklisted repeats only the two blacklist checks.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LxgRouter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Eagerly created instance returned by getInstance; all configuration lives on this one
     * object.
     */
    private static final LxgRouter INSTANCE = new LxgRouter();

    private volatile ApiWhitelist whitelistRules;

    private volatile ApiBlacklist blacklistRules;
    private volatile Pattern blacklistPattern;
    /**
     * Source text of blacklistPattern, used only in hit logs; setBlacklistRegex sets and clears
     * the two together.
     */
    private volatile String blacklistRegex;
    /**
     * Starts in WHITELIST, so isAllowed returns false until a non-empty whitelist is set or the
     * mode changes.
     */
    private volatile LxgRouteMode mode = LxgRouteMode.WHITELIST;

    private LxgRouter() {
    }

    /**
     * 调试阻断命中日志。须 Log.isLoggable(DEBUG)。
     */
    private static void logBlacklistHit(String api, String matchedRule) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "925327927")) {
            surgeon.surgeon$dispatch("925327927", new Object[]{api, matchedRule});
            return;
        }
        // A RuntimeException from logging is swallowed, so logging cannot change the routing
        // result.
        try {
            if (!Log.isLoggable("LxgRouting", Log.DEBUG)) {
                return;
            }
            Log.d("LxgRouting", "blacklist hit: api=" + api + " entry=" + matchedRule);
        } catch (RuntimeException ignored) {
        }
    }

    private String describeBlacklistRegex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1777410016")) {
            return (String) surgeon.surgeon$dispatch("1777410016", new Object[]{this});
        }
        // Read once into a local; if the regex was cleared after the hit, the label falls back to
        // plain "regex".
        String p = blacklistRegex;
        return p == null ? "regex" : ("regex:" + p);
    }

    public int blacklistSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1125626122")) {
            return (Integer) surgeon.surgeon$dispatch("-1125626122", new Object[]{this});
        }
        ApiBlacklist blacklist = blacklistRules;
        // -1 means never set or cleared with null, as distinct from 0 for a blacklist whose
        // entries were all dropped.
        return blacklist == null ? -1 : blacklist.count();
    }

    public int whitelistSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1914063732")) {
            return (Integer) surgeon.surgeon$dispatch("-1914063732", new Object[]{this});
        }
        ApiWhitelist wl = whitelistRules;
        return wl == null ? -1 : wl.ruleCount();
    }

    public LxgRouteMode getMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-186171131")) {
            return (LxgRouteMode) surgeon.surgeon$dispatch("-186171131", new Object[]{this});
        }
        LxgRouteMode m = mode;
        // A null mode is treated as WHITELIST, the same default setMode uses for null.
        return m == null ? LxgRouteMode.WHITELIST : m;
    }

    public boolean isBlacklisted(String apiName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "787523161")) {
            return (Boolean) surgeon.surgeon$dispatch("787523161", new Object[]{this, apiName});
        }
        if (apiName == null || apiName.trim().isEmpty()) {
            return false;
        }
        // The name is trimmed and then lowercased, so " MTOP.User.Get " is checked as
        // "mtop.user.get".
        String trimmed = normalizeApi(apiName.trim());
        Pattern pattern = blacklistPattern;
        // matches() requires the whole name to fit the pattern. Because the name is lowercased,
        // uppercase literals in the pattern cannot match unless the pattern itself ignores case.
        if (pattern != null && pattern.matcher(trimmed).matches()) {
            return true;
        }
        ApiBlacklist blacklist = blacklistRules;
        return blacklist != null && blacklist.matches(trimmed);
    }

    public synchronized void setBlacklist(Set<String> entries) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1170045959")) {
            surgeon.surgeon$dispatch("1170045959", new Object[]{this, entries});
            return;
        }
        // null removes the blacklist, while an empty set installs a blacklist with zero entries.
        if (entries == null) {
            blacklistRules = null;
            return;
        }
        blacklistRules = ApiBlacklist.from(entries);
    }

    public synchronized void setBlacklistRegex(String regex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1655661717")) {
            surgeon.surgeon$dispatch("1655661717", new Object[]{this, regex});
            return;
        }
        String trimmed = regex == null ? null : regex.trim();
        if (trimmed == null || trimmed.isEmpty()) {
            blacklistPattern = null;
            blacklistRegex = null;
            return;
        }
        try {
            blacklistPattern = Pattern.compile(trimmed);
            blacklistRegex = trimmed;
        } catch (PatternSyntaxException e) {
            blacklistPattern = null;
            blacklistRegex = null;
            try {
                Log.e("LxgRouting", "invalid apiBlacklistRegex ignored: " + trimmed, e);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public synchronized void setWhitelist(Set<String> apiAllowList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "309451953")) {
            surgeon.surgeon$dispatch("309451953", new Object[]{this, apiAllowList});
            return;
        }
        if (apiAllowList == null) {
            whitelistRules = null;
            return;
        }
        whitelistRules = ApiWhitelist.from(apiAllowList);
    }

    public boolean isAllowed(String operationType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2096074223")) {
            return (Boolean) surgeon.surgeon$dispatch("-2096074223", new Object[]{this, operationType});
        }
        if (operationType == null || operationType.trim().isEmpty()) {
            return false;
        }
        LxgRouteMode currentMode = getMode();
        // MTOP mode denies every API before any list is consulted.
        if (currentMode == LxgRouteMode.MTOP) {
            return false;
        }
        String trimmed = normalizeApi(operationType.trim());

        Pattern pattern = blacklistPattern;
        if (pattern != null && pattern.matcher(trimmed).matches()) {
            logBlacklistHit(trimmed, describeBlacklistRegex());
            return false;
        }
        ApiBlacklist blacklist = blacklistRules;
        if (blacklist != null) {
            String matchedRule = blacklist.findMatch(trimmed);
            if (matchedRule != null) {
                logBlacklistHit(trimmed, matchedRule);
                return false;
            }
        }

        // In LXG mode, any name that passed both blacklists is allowed without consulting the
        // whitelist.
        if (currentMode == LxgRouteMode.LXG) {
            return true;
        }

        ApiWhitelist whitelist = whitelistRules;
        // In WHITELIST mode, a missing or empty whitelist denies every name.
        if (whitelist == null || whitelist.isEmpty()) {
            return false;
        }
        // A rule of exactly "all" allows every name that got past the blacklists.
        if (whitelist.matches("all")){
            return true;
        }
        return whitelist.matches(trimmed);
    }

    public static LxgRouter getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1557156713")) {
            return (LxgRouter) surgeon.surgeon$dispatch("1557156713", new Object[0]);
        }
        return INSTANCE;
    }


    public static String normalizeApi(String apiName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-422525311")) {
            return (String) surgeon.surgeon$dispatch("-422525311", new Object[]{apiName});
        }
        if (apiName == null) {
            return null;
        }
        // Locale.US makes lowercasing independent of the device locale and matches the Locale.US
        // used when rules are normalized. No trimming happens here, so callers trim first.
        return apiName.toLowerCase(Locale.US);
    }

    static Set<String> normalizeWhitelist(Set<String> whitelist) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-945377994")) {
            return (Set<String>) surgeon.surgeon$dispatch("-945377994", new Object[]{whitelist});
        }
        // Returns null for null input, unlike normalizeAll, which returns an empty set.
        if (whitelist == null) {
            return null;
        }
        return ApiWhitelist.normalizeAll(whitelist);
    }

    void setMode(LxgRouteMode routeMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-790510149")) {
            surgeon.surgeon$dispatch("-790510149", new Object[]{this, routeMode});
            return;
        }
        // null resets the mode to the WHITELIST default.
        this.mode = routeMode == null ? LxgRouteMode.WHITELIST : routeMode;
    }
}
