/*
 * Resolves a hostname by combining the system resolver with cached records from a per-thread
 * IDnsQuery, with DnsPolicy choosing the order. With no policy only the system resolver is used.
 * Priority 0 tries the system first and falls back to cached records when it finds none. Any other
 * priority does the reverse. Each lookup resets both counters and then records how many addresses
 * each source gave, so the getters report the most recent call on this instance.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.http.Dns;
import com.r2.diablo.arch.component.networkbase.core.DnsPolicy;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NGDns implements Dns {
    /**
     * Checked at the start of every method: when InstrumentAPI.support accepts that method's id,
     * the dispatched result is returned instead of running the body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Each calling thread reads its own IDnsQuery from this; when the field is null, cached
     * records are never consulted.
     */
    private ThreadLocal<IDnsQuery> ngLookup;

    private DnsPolicy dnsPolicy;

    public int ngDnsCount;
    public int systemDnsCount;

    public NGDns(ThreadLocal<IDnsQuery> ngLookup,DnsPolicy dnsPolicy) {
        this.ngLookup = ngLookup;
        this.dnsPolicy = dnsPolicy;
    }

    @Override public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1645649458")) {
                return (List<InetAddress>) surgeon.surgeon$dispatch("-1645649458", new Object[]{this, hostname});
            }
            if (hostname == null) throw new UnknownHostException("hostname == null");

            systemDnsCount = 0;
            ngDnsCount = 0;

            // With no policy, an UnknownHostException from the system resolver reaches the caller.
            if(dnsPolicy == null){
                try {
                    List<InetAddress> inetAddresses = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
                    systemDnsCount = inetAddresses.size();
                    return inetAddresses;
                } catch (SecurityException e) {
                    throw new UnknownHostException("get system dns fail");
                }
            }else if(dnsPolicy.getPriority() == 0){
                // system DNS first, cached HttpDns records only when it finds nothing
                List<InetAddress> result;
                try {
                    result = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
                    systemDnsCount = result.size();
                } catch (SecurityException e) {
                    throw new UnknownHostException("get system dns fail");
                } catch (UnknownHostException e) {
                    result = new ArrayList<>();
                }
                if(systemDnsCount == 0){
                    result = new ArrayList<>();
                    ArrayList<String> httpDns = null;
                    if (this.ngLookup != null && (httpDns = (ArrayList<String>) this.ngLookup.get().getResolveHostsFromCache(hostname)) != null) {
                        List<String> ngRecord = new CopyOnWriteArrayList<>(httpDns);
                        ngDnsCount = ngRecord.size();
                        for (String record : ngRecord) {
                            result.add(InetAddress.getByAddress(hostname, InetAddress.getByName(record).getAddress()));
                        }
                    }
                }
                return result;
            }else{
                List<InetAddress> result = new ArrayList<>();
                ArrayList<String> httpDns = null;
                if (this.ngLookup != null && (httpDns = (ArrayList<String>) this.ngLookup.get().getResolveHostsFromCache(hostname)) != null) {
                    List<String> ngRecord = new CopyOnWriteArrayList<>(httpDns);
                    ngDnsCount = ngRecord.size();
                    for (String record : ngRecord) {
                        result.add(InetAddress.getByAddress(hostname, InetAddress.getByName(record).getAddress()));
                    }
                }
                // The system resolver runs only when the cache gave no addresses. Its
                // UnknownHostException is not caught here, so it reaches the caller.
                if(result.size() == 0) {
                    try {
                        result = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
                        systemDnsCount = result.size();
                    } catch (SecurityException e) {
                        throw new UnknownHostException("get system dns fail");
                    }
                }
                return result;
            }
    }

    public DnsPolicy getDnsPolicy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-420789740")) {
            return (DnsPolicy) surgeon.surgeon$dispatch("-420789740", new Object[]{this});
        }
        return dnsPolicy;
    }

    public int getNgDnsCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1515593471")) {
            return (Integer) surgeon.surgeon$dispatch("1515593471", new Object[]{this});
        }
        return ngDnsCount;
    }

    public int getSystemDnsCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-389846583")) {
            return (Integer) surgeon.surgeon$dispatch("-389846583", new Object[]{this});
        }
        return systemDnsCount;
    }

}
