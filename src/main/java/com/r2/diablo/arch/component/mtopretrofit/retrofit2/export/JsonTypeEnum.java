package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * Two JSON type names, each constant carrying text identical to its own name.
 */
public enum JsonTypeEnum {

    JSON("JSON"),
    ORIGINALJSON("ORIGINALJSON");

    private String jsonType;

    private JsonTypeEnum(String jsonType) {
        this.jsonType = jsonType;
    }

    public String getJsonType(){
       return jsonType;
    }
}
