/*
 * Shows a paginated list of favourited shops, with each row wrapped in a selectable holder that
 * reveals a delete action on swipe. Pages are requested through the view model's
 * shopOperateManage, and its LiveData streams drive the adapter: item lists replace the whole
 * content, single positions refresh one row, and a boolean flag turns swiping on or off. Clicks,
 * long-presses, swipes and delete taps are reported to ShopExposureTracker. viewModel has to be
 * set before onInitView, because every call through it is null-safe and does nothing when it is
 * missing.
 */
package com.gallafen.mall.favorite

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.navigation.NavigationPageTypes
import com.gallafen.mall.favorite.holder.FavoriteShopHolder
import com.gallafen.mall.favorite.holder.ShopHolderListener
import com.gallafen.mall.favorite.model.ShopListBean
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.recyclerview.select.SelectCallback
import com.gallafen.mall.recyclerview.select.SimpleSelectViewHolder
import com.gallafen.mall.recyclerview.swiped.ItemTouchHelperExtension
import com.gallafen.mall.recyclerview.swiped.OnSwipeListener as SwipeActionListener
import com.gallafen.mall.recyclerview.swiped.DefaultSwipeRecoverAnimator as SwipeDefaultConfig
import com.gallafen.mall.recyclerview.swiped.SwipeTouchCallback as SwipeItemCallback
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import shop.exposure.ShopExposureTracker

class ShopFavListFragment : LiveDataPaginationFragment<ShopListBean>() {

    /**
     * Assigned from outside; while null, no data loads and the pagination source never emits.
     */
    var viewModel: MyFavoriteViewModel? = null

    /**
     * Created in onInitView, so closeOpened calls made before then are skipped.
     */
    private var touchHelper: ItemTouchHelperExtension? = null

    /**
     * Renders the shop content inside each select wrapper under view type 0, and reports taps and
     * long-presses on it.
     */
    private val internalShopFactory = ItemViewHolderFactory<ShopListBean>().apply {
        add(
            0, UserCenterLayouts.favoriteShopType, FavoriteShopHolder::class.java,
            object : ShopHolderListener {
                override fun onItemClick(item: ShopListBean?, position: Int) {
                    NavigationPageTypes.getBrowserPage().jumpTo(Bundle().apply {
                        putString("url", item?.url)
                    })
                    // Reported with isShow false, while the long-press below passes true with a
                    // key.
                    ShopExposureTracker.trackExposure(
                        item,
                        bizLogPage = this@ShopFavListFragment,
                        spm = generateCurrentSpm("merchantunit"),
                        isShow = false
                    )
                }

                override fun onItemLongClick(item: ShopListBean?, position: Int) {
                    // Kotlin's nullable hashCode returns 0 when the item or its shopName is null,
                    // so the key is still defined.
                    ShopExposureTracker.trackExposure(
                        item,
                        item?.shopName.hashCode(),
                        bizLogPage = this@ShopFavListFragment,
                        spm = generateCurrentSpm("merchantunit"),
                        isShow = true
                    );
                }
            }
        )
    }

    /**
     * Lazy, so the factory is built the first time the adapter is created.
     */
    private val shopFactoryDelegate = lazy {
        ItemViewHolderFactory<ShopListBean>().apply {
            add(
                0, SimpleSelectViewHolder.getLayoutId(), SimpleSelectViewHolder::class.java,
                object : SelectCallback<ShopListBean>, (Int, Int, ShopListBean?) -> Unit {
                    override fun onItemSelected(
                        position: Int,
                        data: ShopListBean?,
                        isSelected: Boolean
                    ) {
                        // Selection state lives in the view model, keyed by adapter position.
                        viewModel?.shopOperateManage?.setItemSelected(position, isSelected)
                    }

                    // Handles a tap on a swipe menu action; action 0 removes the shop
                    override fun invoke(
                        adapterPosition: Int,
                        itemPosition: Int,
                        data: ShopListBean?
                    ) {
                        // Closes the open row before removal so that no swiped-open state is left
                        // on a recycled view.
                        touchHelper?.closeOpened()
                        if (itemPosition == 0) {
                            viewModel?.removeFavItemById(data, data?.shopId)
                            ShopExposureTracker.trackExposure(
                                data,
                                bizLogPage = this@ShopFavListFragment,
                                spm = generateCurrentSpm("hiddenbutton"),
                                isShow = false,
                                btnName = "删除",
                                modulePosition = itemPosition + 1,
                                position = 1
                            )
                        }
                    }
                }
            )

            // Each new wrapper gets the inner shop factory and a single red delete action; holders
            // of any other type are skipped by the safe cast.
            setOnViewHolderCreatedListener { _, viewHolder ->
                (viewHolder as? SimpleSelectViewHolder<*>)?.run {
                    attachInternalViewHolderFactory(0, internalShopFactory)
                    initItemView(SimpleSelectViewHolder.ActionItem("删除", "#FF3019"))
                }
            }
        }
    }

    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val adapterDelegate = lazy { RecyclerViewAdapter<ShopListBean>(requireContext(), shopFactory) }

    private val adapter: RecyclerViewAdapter<ShopListBean> get() = adapterDelegate.value

    private val shopFactory: ItemViewHolderFactory<ShopListBean> get() = shopFactoryDelegate.value

    override fun onInitView(view: View) {
        super.onInitView(view)
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        touchHelper = ItemTouchHelperExtension(callback, SwipeDefaultConfig())
        touchHelper?.attachToRecyclerView(recyclerView)
        viewModel?.shopOperateManage?.itemsLiveData?.observe(viewLifecycleOwner, Observer {
            // setAll still runs afterwards, so the rows from the previous list are replaced even
            // when the empty page is shown.
            if (it == null || it.isEmpty()) {
                showEmptyPage()
            }
            adapter.setAll(it)
        })
        viewModel?.shopOperateManage?.positionLiveData?.observe(viewLifecycleOwner, Observer {
            adapter.notifyItemChanged(it)
        })

        // A true value disables swiping and closes any row that is already open.
        viewModel?.shopOperateManage?.enableLiveData?.observe(viewLifecycleOwner, Observer {
            callback.setSwipeEnabled(!it)
            touchHelper?.closeOpened()
        })

        // Clears earlier exposure records each time the view is created.
        ShopExposureTracker.clearExposed()
    }

    override fun getBizLogPageName(): String {
        return "collectionpage"
    }

    override fun getContentAdapter(): RecyclerViewAdapter<ShopListBean> {
        return adapter
    }

    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<ShopListBean>?>> {
        // The fallback never emits, so pagination waits indefinitely when viewModel is null.
        return viewModel?.shopOperateManage?.responseLiveData ?: MutableLiveData()
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestRemoteData(nextPage: Int) {
        // The page number comes from the base fragment and is forwarded unchanged.
        viewModel?.shopOperateManage?.loadData(nextPage)
    }

    /**
     * Initialised at construction, before onInitView reads it.
     */
    private val callback = SwipeItemCallback<ShopListBean?>(
        object : SwipeActionListener<ShopListBean?> {
            // Matches view type 0, which is registered in both factories.
            override fun itemType(): Int = 0

            override fun onItemSwiped(
                holder: RecyclerView.ViewHolder,
                itemPosition: Int,
                data: ShopListBean?
            ) {
                // The key is built from the name plus the label, so a shop named A hashes "A删除"; a
                // null name gives "null删除".
                ShopExposureTracker.trackExposure(
                    data,
                    (data?.shopName + "删除").hashCode(),
                    bizLogPage = this@ShopFavListFragment,
                    spm = generateCurrentSpm("hiddenbutton"),
                    isShow = true,
                    btnName = "删除",
                    modulePosition = itemPosition + 1,
                    position = 1
                )
            }
        }
    )
}
