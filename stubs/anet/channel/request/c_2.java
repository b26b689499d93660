// Stand-in for ANet (networksdk): the request type under its obfuscated name, as interceptors see it;
// Request is the one class of it.
package anet.channel.request;

import anet.channel.util.HttpUrl;

import java.util.Map;

public abstract class c_2 {
    /** The request's url. */
    public abstract HttpUrl j();

    /** The request's headers. */
    public abstract Map<String, String> g();

    /** The body bytes, or null. */
    public abstract byte[] d();

    /** The request's url as text. */
    public abstract String q();

    /** The request's method. */
    public abstract String k();

    /** The request's url as a java.net.URL, or null if malformed. */
    public abstract java.net.URL p();

    /** A builder that starts from this request. */
    public abstract b_2 u();

    public abstract static class b_2 {
        /** Sets the body. */
        public abstract b_2 N(BodyEntry body);

        /** Adds one header, as interceptors add them to a request passing through. */
        public abstract b_2 J(String name, String value);

        /** Builds the request. */
        public abstract c_2 K();
    }
}
