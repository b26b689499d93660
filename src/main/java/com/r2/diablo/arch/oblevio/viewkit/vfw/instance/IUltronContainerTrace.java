package com.r2.diablo.arch.oblevio.viewkit.vfw.instance;

import com.alibaba.android.spindle.stage.StageType;

/** Records the start and end of each load stage (preProcess, dataParse, viewRender) of a page. */
public interface IUltronContainerTrace {
    void addScene(String page, String scene, StageType stageType);
}
