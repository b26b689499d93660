package com.taobao.monitor.terminator.impl;

/** Why a stage was judged broken, as the analysis sets it on the stage; the stage only carries it. */
public class Reasons {
}
