/*
 * Pairs a paginated TypeEntry response with an applyOnMain action to run later, such as
 * NoOpApplyOnMain.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

internal data class PendingGoodsPaginationResult(
  val response: ResponseResult<PaginationData<TypeEntry<*>>>,
  val applyOnMain: () -> Unit,
)
