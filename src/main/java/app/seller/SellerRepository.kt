/*
 * Builds request parameters and calls the seller API service for three queries: expired recycle
 * item cards by page, publish items with banner info, and the seller game list. Each suspend
 * method returns the service's ApiResponse unchanged.
 */
package app.seller

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.seller.SellerApi
import com.gallafen.mall.seller.bean.RecycleExpiredResult
import com.gallafen.mall.seller.bean.SellerGameResult
import com.gallafen.mall.seller.bean.SellerPublishItemWithBanner
import request.RequestParams2
import response.ApiResponse

class SellerRepository {

    /**
     * A single service instance, created when the repository is constructed, serves every call.
     */
    private val service: SellerApi = MtopServiceFactory.create(SellerApi::class.java)

    suspend fun loadRecycleExpired(pageIndex: Int): ApiResponse<DiabloDataResult<RecycleExpiredResult>> {
        val requestParams = RequestParams2
            .createBuilder()
            .put("pageNo", pageIndex)
            .put("pageSize", 15)
            .build()
        return service.queryRecycleExpiredItemCard(requestParams)
    }

    suspend fun loadPublishItems(): ApiResponse<DiabloDataResult<SellerPublishItemWithBanner>> {
        val requestParams = RequestParams2.createBuilder().build()
        return service.getItemPublishBannerInfo(requestParams)
    }

    suspend fun loadSellerGames(): ApiResponse<DiabloDataResult<SellerGameResult>> {
        val requestParams = RequestParams2.createBuilder().build()
        return service.getSellerGameList(requestParams)
    }

    companion object
}
