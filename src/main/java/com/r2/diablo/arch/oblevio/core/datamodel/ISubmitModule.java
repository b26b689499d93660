package com.r2.diablo.arch.oblevio.core.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;

/**
 * Builds request data from the context, either for a whole submit or for one component's async
 * update.
 */
public interface ISubmitModule {
    /**
     * 提交 module 到服务器
     * @param dmContext 数据上下文
     * @return realData
     */
    JSONObject submitRequestData(DMContext dmContext);

    /**
     * 提交到服务器更新Module 异步处理
     * @param dmContext 数据上下文
     * @param baseComponent 需要更新的module
     * @return realData
     */
    JSONObject asyncRequestData(DMContext dmContext, IDMComponent baseComponent);
}
