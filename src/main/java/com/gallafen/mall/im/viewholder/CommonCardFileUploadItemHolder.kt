/*
 * Shows a form card's attached images in a nested three-column grid whose list mixes image entries
 * with a trailing add-button entry. Binding fills the grid from saved entries, from
 * newline-separated URLs, or with just the add button. Tapping the add button opens the picture
 * service's media picker and appends the picked files. Callbacks from image cells remove failed
 * entries, restore the add button and tell the holder's listener which images already have http
 * URLs. After changes, the entry list is written back into the bound content's cardTypeEntry, so a
 * later bind of the same content restores the grid.
 */
package com.gallafen.mall.im.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.chat.list.CommonCardSquareImage
import com.gallafen.mall.im.chat.list.CommonCardSquareImageType
import com.gallafen.mall.picture.matisse.internal.entity.Item
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import logging.AppLog
import util.ApiRegistry

/**
 * 文件上传卡片：以三列网格展示图片，并提供添加按钮
 */
class CommonCardFileUploadItemHolder(view: View) : ItemViewHolder<CommonCardContent>(view) {
   /**
    * Bound content; the listeners read inputName, enable_video and orderId from it and store the
    * current entries back into it.
    */
   var data: CommonCardContent? = null
    private val contentRecyclerView: RecyclerView
    private val layoutManager: GridLayoutManager
    val adapter: RecyclerViewAdapter<TypeEntry<*>>
    /**
     * Upper bound on the grid's list size; an add entry is only appended while the list is shorter
     * than this. Replaced on every bind.
     */
    var maxSelectCount = 8
    /**
     * The entry carries the current limit, so call this only after maxSelectCount has been set for
     * the bound content.
     */
    fun commonCardSquareImageTypeEntry(): TypeEntry<CommonCardSquareImage> {
        return TypeEntry<CommonCardSquareImage>(
            CommonCardSquareImage().also {
                it.maxSelectSize = maxSelectCount
            },
            CARD_TYPE_ADD
        )
    }

    init {
        contentRecyclerView = itemView.findViewById(ResourceIds.contentRecyclerView)
        // Three columns; the add entry takes a cell just like an image.
        layoutManager = GridLayoutManager(context, 3).apply {
            initialPrefetchItemCount = 4
        }
        adapter = RecyclerViewAdapter(context, ArrayList<TypeEntry<*>>(),
            cardFactory
        ).apply {
            setHasStableIds(true)
            // This first add entry has no maxSelectSize set; onBindItemData replaces it.
            add(
                TypeEntry<CommonCardSquareImage>(
                    CommonCardSquareImage(),
                    CARD_TYPE_ADD
                )
            )

        }
        maxSelectCount = 8
        contentRecyclerView.layoutManager = layoutManager
        contentRecyclerView.adapter = adapter

    }

    /**
     * The getter has no backing field, so each read builds a new factory. Cells are keyed by the
     * entry's itemType: type 0 gets an image cell wired to ImageUploadListener, and type 1 gets
     * the add cell wired to the add listener. Being inner classes, both listeners act on this
     * holder's adapter and data.
     */
    private val cardFactory: ItemViewHolderFactory<TypeEntry<*>>
        private get() {
            val factory: ItemViewHolderFactory<TypeEntry<*>> =
                ItemViewHolderFactory<TypeEntry<*>> { items, pos ->
                    (items[pos] as TypeEntry<*>).itemType
                }
            factory.add(
                CARD_TYPE_FILE_SHOWER,
                CommonCardSquareImageItemHolder.layout,
                CommonCardSquareImageItemHolder::class.java,
                ImageUploadListener()
            )
            factory.add(
                CARD_TYPE_ADD,
                CommonCardSquareImageAddItemHolder.layout,
                CommonCardSquareImageAddItemHolder::class.java,
                CommonCardSquareImageAddListenerImpl()
            )
            return factory
        }
    /**
     * Example: with limit 8, seven images and no add entry, the size is 7, which is below 8, so an
     * add entry is appended. With eight images none is appended.
     */
    fun updateAddButtonVisibility() {
       if (adapter.dataList.size < maxSelectCount &&
                adapter.dataList.none { it.itemType == CARD_TYPE_ADD }) {
                adapter.dataList.add(commonCardSquareImageTypeEntry())
            }
        data?.cardTypeEntry = adapter.dataList
    }

    inner class ImageUploadListener : PositionActionListener {

        private fun notifyListenerOfChange() {
            adapter.notifyDataSetChanged()
            val inputName = data?.extInfo?.getString("inputName") ?: ""
            data?.cardTypeEntry = adapter.dataList
            val typeEntries = adapter.dataList
            (listener as FormSubmitListener?)?.apply {
                this.onFormSubmit(
                    inputName,
                    adapter.dataList.filter {
                        (it.entry as? CommonCardSquareImage)?.url?.startsWith("http") == true
                    }.map {
                        (it.entry as? CommonCardSquareImage)?.url ?: ""
                    },itemPosition,typeEntries.filter { it.itemType == CARD_TYPE_FILE_SHOWER }.any {
                    (it.entry as? CommonCardSquareImage)?.url?.startsWith("http") != true
                }
                )
            }
        }

        /**
         * Logs upload success, then refreshes and reports the current state.
         */
        override fun onItemClick(position: Int) {
            AppLog.log("上传图片成功")
            notifyListenerOfChange()
        }

        /**
         * Shows an upload-failed toast and drops the failed entry. updateAddButtonVisibility runs
         * before the report so that a freed slot gets its add button back.
         */
        override fun onItemLongClick(position: Int) {
            ToastUtils.showToastMessage("上传图片失败，请重新上传")
            adapter.dataList.removeAt(position)
            updateAddButtonVisibility()
            notifyListenerOfChange()
        }

        /**
         * Logs upload start and reports the same values as notifyListenerOfChange, but without
         * refreshing the grid or storing the entries into data.
         */
        override fun onItemDelete(position: Int) {

            AppLog.log("上传图片开始")
            val inputName = data?.extInfo?.getString("inputName") ?: ""
            val typeEntries = adapter.dataList
            (listener as FormSubmitListener?)?.apply {
                this.onFormSubmit(
                    inputName,
                    adapter.dataList.filter {
                        (it.entry as? CommonCardSquareImage)?.url?.startsWith("http") == true
                    }.map {
                        (it.entry as? CommonCardSquareImage)?.url ?: ""
                    },itemPosition,typeEntries.filter { it.itemType == CARD_TYPE_FILE_SHOWER }.any {
                    (it.entry as? CommonCardSquareImage)?.url?.startsWith("http") != true
                }
                )
            }

        }

        /**
         * Removes the entry at position, restores the add button if a slot opened, and reports.
         */
        override fun onItemExpand(position: Int) {
            adapter.dataList.removeAt(position)
            updateAddButtonVisibility()
            notifyListenerOfChange()
        }
    }

    inner class CommonCardSquareImageAddListenerImpl : OnItemClickListener<CommonCardSquareImage> {
        override fun onItemClicked(
            view: View?,
            observableList: IObservableList<*>?,
            position: Int,
            commonCardSquareImage: CommonCardSquareImage?
        ) {
            // A missing flag counts as false, which selects 0 rather than 2 for the picker's media
            // argument below.
            val enableVideo = data?.extInfo?.getBoolean("enable_video") ?: false
            val currentCount = adapter.dataList.count { it.itemType == CARD_TYPE_FILE_SHOWER }
            // Only image entries count, so with limit 8 and three images the picker allows five
            // more.
            val maxSelectSize = (maxSelectCount - currentCount)
            val pictureService = ServiceLocator.getService(IPictureService::class.java)
            pictureService?.selectMedia(
                context,
                maxSelectSize,
                400 * 1024*1024,
                10 * 1024*1024,
                if (enableVideo) 2 else 0,
                object : IResultListener() {
                    override fun onResult(bundle: Bundle?) {
                        // A null bundle or a missing list adds nothing, but the add button is
                        // still rebuilt below.
                        val list: List<Item>? =
                            bundle?.getParcelableArrayList<Item>("state_selection")
                        if (list != null) {
                            adapter.dataList.addAll(
                                list.map {
                                    TypeEntry<CommonCardSquareImage>(
                                        CommonCardSquareImage().apply {
                                            this.uri = it.uri
                                            // Uses the item's path, or a path resolved from its
                                            // content URI when that path is empty.
                                            this.url = if (TextUtils.isEmpty(it.path)
                                            ) ApiRegistry.getPath(
                                                context,
                                                it.contentUri
                                            ) else it.path
                                            // Picked files get a delete icon and the UPLOAD type,
                                            // unlike the SHOW entries that onBindItemData builds
                                            // from value.
                                            this.isShowDeleteIcon = true
                                            this.orderId = data?.orderId
                                            this.type = CommonCardSquareImageType.UPLOAD
                                        }, CARD_TYPE_FILE_SHOWER
                                    )
                                }
                            )
                        }
                        // 移除旧的添加按钮
                        adapter.dataList?.removeAll { it.itemType == CARD_TYPE_ADD }


                        // 未达上限时补回添加按钮
                        val dataSize = adapter.dataList?.size
                        // Picked entries were appended after the old add entry, which is why it is
                        // removed and re-added at the end. Example: three images plus five picked
                        // gives size 8, which is not below 8, so no add button returns.
                        if (dataSize != null && dataSize < maxSelectCount &&
                                adapter.dataList?.none { it.itemType == CARD_TYPE_ADD } == true) {
                                adapter.dataList?.add(commonCardSquareImageTypeEntry())
                            }


                        // The add entry is already settled here, so this call mainly stores the
                        // entries into data before the grid refresh.
                        updateAddButtonVisibility()
                        adapter.notifyDataSetChanged()
                    }
                })
        }
    }
    companion object {
        /**
         * Item types of the inner grid: image cell and add cell, matched by cardFactory.
         */
        private const val CARD_TYPE_FILE_SHOWER = 0
        private const val CARD_TYPE_ADD = 1
        private val LAYOUT = LayoutIds.commonCardFileUploadItem
        /**
         * Layout the outer list uses to create this holder.
         */
        val layout: Int
            get() = LAYOUT
    }

    override fun onBindItemData(commonCardContent: CommonCardContent?) {
        super.onBindItemData(commonCardContent)
        data = commonCardContent
        // Limit comes from extInfo maxSelectCount, else from max, else defaults to 8.
        maxSelectCount = (commonCardContent?.extInfo?.getInteger("maxSelectCount")
            ?:commonCardContent?.extInfo?.getInteger("max"))?:8
        var chooseList = commonCardContent?.cardTypeEntry
        // Saved entries take priority over value.
        if (chooseList.isNullOrEmpty()) {
            // With no saved entries and no value, the grid shows only the add button.
            if (TextUtils.isEmpty(commonCardContent?.value)) {
                adapter.dataList.clear()
                adapter.dataList.add(commonCardSquareImageTypeEntry())
            } else {
                adapter.dataList.clear()
                // Each line of value becomes a read-only SHOW image without a delete icon. This
                // branch adds no add entry.
                val urls = commonCardContent?.value?.split("\n")

                //批量add进adapter
                adapter.dataList.addAll(urls?.map {
                    TypeEntry<CommonCardSquareImage>(
                        CommonCardSquareImage().apply {
                        this.url = it
                        this.isShowDeleteIcon = false
                            this.type = CommonCardSquareImageType.SHOW
                        },
                        CARD_TYPE_FILE_SHOWER
                    )
                } ?: emptyList())
            }
        } else {
            // Copied before clearing so the entries survive even when cardTypeEntry is the same
            // list object that adapter.dataList returns, since that is what the listeners store
            // there.
            val entries = ArrayList(chooseList)
            adapter.dataList.clear()
            adapter.dataList.addAll(entries)
        }



    }
}
