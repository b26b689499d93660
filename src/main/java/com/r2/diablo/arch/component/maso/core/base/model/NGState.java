package com.r2.diablo.arch.component.maso.core.base.model;

/** The gateway's verdict on a request: code (200 is success) and message. */
public class NGState {
    public int code;
    public String msg;
}
