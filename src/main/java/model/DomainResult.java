package model;

import java.util.ArrayList;
import java.util.List;

/**
 * An HttpDNS answer: per domain, its IPs and their time to live in seconds.
 */
public class DomainResult {

    public class DomainInfo implements Cloneable {

        private String domain;

        private String ttl;

        private List<String> ips;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getTtl() {
            return ttl;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }

        public List<String> getIps() {
            return ips;
        }

        public void setIps(List<String> ips) {
            this.ips = ips;
        }

        /**
         * A copy with its own IP list, so that the cache is not changed through the caller's
         * object.
         */
        @Override
        public DomainInfo clone() {
            try {
                DomainInfo copy = (DomainInfo) super.clone();
                copy.ips = ips == null ? null : new ArrayList<>(ips);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public String toString() {
            return "DomainInfo{domain=" + domain + ", ttl=" + ttl + ", ips=" + ips + "}";
        }
    }
}
