// Stand-in for the MTOP SDK (mtopsdk): transport protocol of an mtop request.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP("http://"), HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) { this.protocol = protocol; }

    public String getProtocol() { return protocol; }
}
