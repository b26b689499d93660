/*
 * Mutable request parameters holding a list of game codes plus pwd, utdid, platform and user
 * strings, with Lombok-generated accessors.
 */
package com.gallafen.fastlogin.model;

import androidx.annotation.Keep;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>vmos请求参数</p>
 */
@Keep
@Getter
@Setter
public class VmosParams {
    private List<String> gameCode;
    private String pwd;
    private String utdid;
    private String platform;
    private String user;
}
