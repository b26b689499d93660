/*
 * Provides a developer screen that loads a Lottie animation from a local JSON file path and plays
 * it. The path field is prefilled with a sample path. On load, the file is checked and then parsed
 * with LottieCompositionFactory, and the result is put on the animation view. If any image asset
 * carries no bitmap, an image delegate is first installed that reads image files next to the JSON.
 * The play button only plays whatever composition the view currently holds. Every method and
 * property first asks InstrumentAPI.support whether `$surgeonFlag` handles its key, and if so
 * hands the call to `surgeon$dispatch` and skips its own body.
 */
package com.gallafen.developers.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.developers.BackgroundIds
import com.gallafen.developers.DevelopersIcons
import com.gallafen.developers.DevelopersIds
import com.gallafen.developers.DevelopersLayouts
import com.r2.diablo.arch.library.base.util.ToastUtils
import app.backpress.BackPressHelper
import java.io.File
import java.io.FileInputStream

class LottieTestFragment : BaseBizRootViewFragment(){

    companion object {
        /**
         * Shared by every instance of the class, and consulted before each method body and each
         * property read below.
         */
        private var `$surgeonFlag` :ISurgeon? = null
    }

    /**
     * Each view is found with findViewById on first access and then cached by lazy, so the view
     * must exist by then. Casting to a nullable type makes a missing id yield null, while a view
     * of another type would throw ClassCastException.
     */
    private val toolBarDelegate by lazy {
        if (InstrumentAPI.support(`$surgeonFlag`, "717535045")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("717535045", arrayOf<Any>(this)) as Toolbar
        } else {
            findViewById(DevelopersIds.lottieToolBar) as Toolbar?
        }
    }

    private val lottiePathEditTextDelegate by lazy {
        if (InstrumentAPI.support(`$surgeonFlag`, "1077258480")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1077258480", arrayOf<Any>(this)) as EditText
        } else {
            findViewById(DevelopersIds.lottiePathEditText) as EditText?
        }
    }

    private val lottieAnimationViewDelegate by lazy {
        if (InstrumentAPI.support(`$surgeonFlag`, "1061564536")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1061564536", arrayOf<Any>(this)) as LottieAnimationView
        } else {
            findViewById(DevelopersIds.lottieAnimationView) as LottieAnimationView?
        }
    }

    private val loadLottieButtonDelegate by lazy {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1054595510")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1054595510", arrayOf<Any>(this)) as ButtonView
        } else {
            findViewById(DevelopersIds.loadLottieButton) as ButtonView?
        }
    }

    private val playLottieButtonDelegate by lazy {
        if (InstrumentAPI.support(`$surgeonFlag`, "2070525976")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2070525976", arrayOf<Any>(this)) as ButtonView
        } else {
            findViewById(DevelopersIds.playLottieButton) as ButtonView?
        }
    }

    /**
     * Unlike the lazy delegates, which check the flag once, these getters check it on every read
     * before falling back to the cached view.
     */
    private val toolBar: Toolbar? get() = if (InstrumentAPI.support(`$surgeonFlag`, "-278676371")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("-278676371", arrayOf<Any>(this)) as Toolbar
    } else {
        toolBarDelegate
    }

    private val lottiePathEditText: EditText? get() = if (InstrumentAPI.support(`$surgeonFlag`, "-99263578")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("-99263578", arrayOf<Any>(this)) as EditText
    } else {
        lottiePathEditTextDelegate
    }

    private val lottieAnimationView: LottieAnimationView? get() = if (InstrumentAPI.support(`$surgeonFlag`, "558871056")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("558871056", arrayOf<Any>(this)) as LottieAnimationView
    } else {
        lottieAnimationViewDelegate
    }

    private val loadLottieButton: ButtonView? get() = if (InstrumentAPI.support(`$surgeonFlag`, "-577271148")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("-577271148", arrayOf<Any>(this)) as ButtonView
    } else {
        loadLottieButtonDelegate
    }

    private val playLottieButton: ButtonView? get() = if (InstrumentAPI.support(`$surgeonFlag`, "-62626334")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("-62626334", arrayOf<Any>(this)) as ButtonView
    } else {
        playLottieButtonDelegate
    }

    override fun onInitView(view: View){
        if (InstrumentAPI.support(`$surgeonFlag`, "371755908")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("371755908", arrayOf<Any>(this, view))
            return
        }

        // Made with a null click handler, this icon is appended last so it takes the same width as
        // the visible back icon on the left.
        val icon = ItemIcon(context, DevelopersIcons.backIcon, null)
        // Items are added left to right: back icon, space, title, space, then the hidden icon, so
        // the two spaces sit on either side of the title.
        toolBar?.addItem(ItemIcon(context, DevelopersIcons.backIcon) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-640684467")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-640684467", arrayOf<Any>(it))
                return@ItemIcon
            }
            BackPressHelper.tryGoBack()
        })?.addItem(ItemSpace(context))
            ?.addItem(ItemText(context, "本地lottie测试"))
            ?.addItem(ItemSpace(context))?.addItem(icon)

        // 为了居中
        icon.visibility = View.INVISIBLE

        toolBar?.setBackgroundResource(BackgroundIds.toolbarBackground)
        //record data for test
        lottiePathEditText?.setText("/data/user/0/com.gallafen.gcmall/cache/skin/localSkin_74/tabbar_icon_game_selected.json")
        // Load runs three checks before parsing: an empty path, then a path that is not an
        // existing regular file, each ending with its own toast.
        loadLottieButton?.setOnClickListener {
            if (InstrumentAPI.support(`$surgeonFlag`, "1402695655")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("1402695655", arrayOf<Any>(this, it))
                return@setOnClickListener
            }
            // A null field or null text both become an empty string, so the empty check also
            // covers a missing view.
            val inputPath = lottiePathEditText?.text?.toString() ?: ""
            if (inputPath.isEmpty()) {
                ToastUtils.showToastText("文件路径为空")
                return@setOnClickListener
            }
            val file = File(inputPath)
            // isFile is already false for a path that does not exist, and it also rejects a
            // directory path.
            if (file.isFile && file.exists()) {
                val inputStream = FileInputStream(file)
                // Parsing runs as a Lottie task with no cache key; the success listener gets the
                // composition and the failure listener gets the error.
                LottieCompositionFactory.fromJsonInputStream(
                    inputStream,
                    null
                )
                    .addListener {
                        if (InstrumentAPI.support(`$surgeonFlag`, "2012799798")) {
                            `$surgeonFlag`!!.`surgeon$dispatch`("2012799798", arrayOf<Any>(this, it))
                            return@addListener
                        }
                        val composition = it
                        val imagesMap = composition.images
                        // For example, if the images map holds one embedded asset and one asset
                        // with dirName "images/" and fileName "img_0.png", the second has no
                        // bitmap, so the delegate is installed. If every asset has a bitmap, no
                        // delegate is set, and a delegate from an earlier load stays on the view.
                        val hasExternalPath = imagesMap.values.any { !it.hasBitmap() }
                        if (hasExternalPath) {
                            // The delegate returns each asset's own bitmap field, or else decodes
                            // the asset's image file relative to the JSON file's folder. It is
                            // installed before setComposition so it is in place when the view
                            // resolves images.
                            lottieAnimationView?.setImageAssetDelegate { asset: LottieImageAsset ->
                                if (InstrumentAPI.support(`$surgeonFlag`, "-1067755297")) {
                                    return@setImageAssetDelegate `$surgeonFlag`!!.`surgeon$dispatch`(
                                        "-1067755297",
                                        arrayOf<Any>(asset)
                                    ) as Bitmap
                                }
                                // If the asset has no bitmap, the file path is built as the JSON
                                // file's folder, then dirName, then fileName. decodeFile returns
                                // null when that file cannot be decoded.
                                asset.bitmap ?: BitmapFactory.decodeFile(
                                    File(File(file.parentFile, asset.dirName), asset.fileName).absolutePath
                                )
                            }
                        }
                        // The success toast is shown whether or not any external image actually
                        // decoded.
                        lottieAnimationView?.setComposition(composition)
                        ToastUtils.showToastText("加载成功")
                    }
                    .addFailureListener {
                        if (InstrumentAPI.support(`$surgeonFlag`, "-785124122")) {
                            `$surgeonFlag`!!.`surgeon$dispatch`("-785124122", arrayOf<Any>(it))
                            return@addFailureListener
                        }
                        // Only a toast is shown here, and the view keeps its previous composition.
                        ToastUtils.showToastText("加载失败")
                    }
            } else {
                ToastUtils.showToastText("文件不存在")
            }
        }
        // Before any successful load, the view has no composition, so pressing play shows nothing.
        playLottieButton?.setOnClickListener {
            if (InstrumentAPI.support(`$surgeonFlag`, "794618792")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("794618792", arrayOf<Any>(this, it))
                return@setOnClickListener
            }
            lottieAnimationView?.playAnimation()
        }
    }

    /**
     * Returns the layout resource for this screen unless the flag takes over.
     */
    override fun getContentLayout(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1810946136")) {
            return (`$surgeonFlag`!!.`surgeon$dispatch`("-1810946136", arrayOf<Any>(this)) as Int)
        }
        return DevelopersLayouts.fragmentLottieTest
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
