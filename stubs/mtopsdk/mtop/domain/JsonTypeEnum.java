// Stand-in for the MTOP SDK (mtopsdk): JSON flavour asked of the server.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON("json"), ORIGINALJSON("originaljson");

    private final String jsonType;

    JsonTypeEnum(String jsonType) { this.jsonType = jsonType; }

    public String getJsonType() { return jsonType; }
}
