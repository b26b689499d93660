/*
 * Identifies a user by a uid within a domain, as a serializable value with public fields, getters
 * and a toString such as DPSUserId{uid=u1,domain=d1}.
 */
package com.alibaba.dingpaas.base;

 final public class DPSUserId implements java.io.Serializable {
    public String uid;
    public String domain;
    public DPSUserId(
        /**
         * uid
         */
        String uid,
        /**
         * DomainId
         */
        String domain)
    {
        this.uid = uid;
        this.domain = domain;
    }

    /**
     * This form leaves both fields null, which toString prints as uid=null,domain=null.
     */
    public DPSUserId() {}
    @Override
    public String toString() {
        StringBuffer retval = new StringBuffer();
        retval.append("DPSUserId");
        retval.append("{uid=");
        retval.append(uid);
        retval.append(",");
        retval.append("domain=");
        retval.append(domain);
        retval.append("}");
        return retval.toString();
    }

    public String getDomain() { return this.domain; }
    public String getUid() { return this.uid; }

    private static final long serialVersionUID = -7284978217354499482L;
}
