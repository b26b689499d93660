/*
 * Declares remote endpoints in a Retrofit-style interface: each method is bound by @MtopPost to a
 * named API at version 1.0, marked @UseWua, and sends its RequestParams2 argument as the request
 * body. Every method returns an unexecuted Call whose payload is a DiabloDataResult wrapping a
 * String, so nothing is sent until the caller runs the Call. The methods share no state and need
 * no call order; they differ only in the API name they target. An implementation is not written by
 * hand but produced by the retrofit layer from these annotations.
 */
package com.gallafen.mall.api;

import com.gallafen.common.mtop.DiabloDataResult;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body;

import request.RequestParams2;

public interface OldHttpApi {
    /**
     * Posts an event report; the caller fills the parameter map, and the returned Call must be
     * executed for the report to be sent.
     */
    @MtopPost(value = "mtop.jym.appserver.event.report")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> eventReport(@Body RequestParams2 mMapParams);

    /**
     * Posts device information to the device-info report API with the same body, flags and result
     * type as the other methods.
     */
    @MtopPost(value = "mtop.jym.appserver.report.deviceInfo")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> reportDeviceInfo(@Body RequestParams2 mMapParams);

    /**
     * 保存用户设备信息
     */
    @MtopPost(value = "mtop.jym.appserver.user.device.info.set")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> userUploadDevice(@Body RequestParams2 mMapParams);

    /**
     * 上传用户设备id到服务器
     */
    @MtopPost(value = "mtop.jym.appserver.user.bindDeviceIdAndUid")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> bindDeviceIdAndUid(@Body RequestParams2 mMapParams);

    /**
     * 上传用户设备id到服务器
     */
    @MtopPost(value = "mtop.jym.appserver.user.bindDeviceIdAndUidInitiative")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> bindDeviceIdAndUidInitiative(@Body RequestParams2 mMapParams);

    /**
     * 保存新用户设备信息
     */
    @MtopPost(value = "mtop.jym.appserver.context.meta.save")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> newUserUploadDevice(@Body RequestParams2 mMapParams);

    /**
     * 首次打开app上报接口
     */
    @MtopPost(value = "mtop.jym.appserver.user.firstOpenApp")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> firstOpenRequest(@Body RequestParams2 mMapParams);

    /**
     * 新增邀请用户请求
     */
    @MtopPost(value = "mtop.jym.appserver.invitation.use")
    @UseWua
    @ApiVersion("1.0")
    Call<DiabloDataResult<String>> invitationUserRequest(@Body RequestParams2 mMapParams);
}
