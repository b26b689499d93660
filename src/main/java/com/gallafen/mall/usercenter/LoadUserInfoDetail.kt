/*
 * Fetches the user info detail by building a UserCenterApi client and calling getUserInfoDetail
 * with its default empty request body.
 */
package com.gallafen.mall.usercenter

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import response.ApiResponse

/**
 * 加载用户信息详情
 */
suspend fun loadUserInfoDetail(): ApiResponse<DiabloDataResult<UserInfoDetail>> {
    return MtopServiceFactory.create(UserCenterApi::class.java).getUserInfoDetail()
}
