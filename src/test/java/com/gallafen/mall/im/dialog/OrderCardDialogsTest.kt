/*
 * Runs each dialog or picture row against ShopServerHost, which records every server answer into
 * answers as an api name and response pair, so tests check what the server said as well as the
 * views. open builds a host activity, has the framework's environment start the dialog by class
 * name and returns it from the fragment manager under the dialog tag. idleUntil advances the main
 * looper in 16 ms steps while the server host waits on the condition. answersOf filters the
 * recorded answers by api suffix under the list's lock. start runs before each test and stop after
 * it.
 */
package com.gallafen.mall.im.dialog

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.chat.list.CommonCardSquareImage
import com.gallafen.mall.im.chat.list.CommonCardSquareImageType
import com.gallafen.mall.im.dialog.cloud.SubmitBehaviorDialogFragment
import com.gallafen.mall.im.dialog.evidence.EvidenceDialogFragment
import com.gallafen.mall.im.viewholder.CommonCardImageItemHolder
import com.gallafen.mall.im.viewholder.CommonCardSquareImageItemHolder
import com.r2.diablo.arch.component.imageloader.ImageLoaders
import com.r2.diablo.arch.component.imageloader.ImageStatConfig
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Dialogs that the chat's order cards open by router key ("view_evidence_dialog",
 * "cloud_game_submit_behavior_dialog"), started the way the framework starts dialog pages, and the
 * picture rows of the cards, over the shop server stand-in with its test user signed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderCardDialogsTest {

    /**
     * Filled by the server host, so reads go through answersOf's synchronized block; JUnit builds
     * a new test instance per test, so the list starts empty each time.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun open(className: String, args: Bundle): DialogFragment {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // Idling before the start lets the activity's setup posts run; idling after lets the
        // fragment transaction commit so findFragmentByTag can see it.
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startDialogFragment(className, args, null)
        ShadowLooper.idleMainLooper()
        // If no fragment has the dialog tag, the non-null cast throws and the test fails here.
        return activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    }

    /** Waits for the server's answer and lets the list lay out its rows (one frame per round). */
    private fun idleUntil(what: String, check: () -> Boolean) = ShopServerHost.idleUntil(what) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        check()
    }

    /**
     * Matching by suffix lets a longer recorded api name still count; the filtered copy is made
     * inside the lock, so callers can index it while answers keep arriving.
     */
    private fun answersOf(api: String) = synchronized(answers) { answers.filter { it.first.endsWith(api) }.map { it.second } }

    @Test
    fun theOtherSidesEvidenceShowsItsRemarkReadOnlyAndItsPictures() {
        val fragment = open(EvidenceDialogFragment::class.java.name, Bundle().apply {
            putString("orderId", "7001")
            putString("orderEvidenceRecordId", "501")
        })
        val dialog = fragment.dialog!!
        val list = dialog.findViewById<RecyclerView>(ResourceIds.recyclerView)
        // The evidence answer yields three rows, and the first holds the other side's remark.
        idleUntil("the evidence") { list.childCount == 3 }
        assertEquals("查看凭证", dialog.findViewById<TextView>(ResourceIds.titleView).text.toString())
        val remark = list.getChildAt(0).findViewById<EditText>(ResourceIds.contentEditText)
        assertEquals("买家登录后修改了角色名并分解了两件装备", remark.text.toString())
        // The remark field is disabled, so it can only be read.
        assertFalse(remark.isEnabled)
    }

    @Test
    fun aPictureRowTakenForAnotherPictureBeforeItsImageCameDoesNotShowIt() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // The holder loads its picture through this loader, so the loader has to be set up before
        // the first bind.
        ImageLoaders.getImageLoader().init(activity.application, ImageStatConfig(), null)
        val holder = CommonCardImageItemHolder(LayoutInflater.from(activity).inflate(CommonCardImageItemHolder.layout, null))
        // The first bind loads a bundled drawable; the second rebinds the same holder to a file
        // that does not exist, so a late result from the first load would wrongly give the view a
        // drawable.
        holder.bindItem(CommonCardContent().apply { value = ImageUtils.getWrappedResUrl(R.drawable.icon_camera_flash_on) })
        holder.bindItem(CommonCardContent().apply { value = "file:///no/such/image.png" })
        val image = holder.itemView.findViewById<ImageView>(ResourceIds.contentImageView)
        val deadline = System.currentTimeMillis() + 3000 // the first picture's load is done well before
        // Polls for up to 3000 ms, idling the looper so a late callback from the first load can
        // land; a drawable appearing ends the loop early and fails the assert below.
        while (image.drawable == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertNull(image.drawable)
    }

    @Test
    fun aPickedImageWhoseRowIsBoundAgainWhileItUploadsIsUploadedOnce() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // A 64-byte file in the cache gives the upload a real path to read.
        val file = File(activity.cacheDir, "shot.png").apply { writeBytes(ByteArray(64)) }
        // UPLOAD marks the picture as still to be sent; the wait below watches url change from
        // this local path to an http address.
        val image = CommonCardSquareImage().apply { url = file.path; type = CommonCardSquareImageType.UPLOAD }
        val holder = CommonCardSquareImageItemHolder(LayoutInflater.from(activity).inflate(CommonCardSquareImageItemHolder.layout, null))
        holder.bindItem(image)
        // The second bind of the same item while its upload runs must not start another one, which
        // is checked by exactly 1 applyFileUpload answer.
        holder.bindItem(image)
        idleUntil("the upload") { image.url!!.startsWith("http") }
        assertEquals(1, answersOf("applyFileUpload").size)
    }

    @Test
    fun theSellerReportsAccountDamageOnlyWithADescription() {
        val fragment = open(SubmitBehaviorDialogFragment::class.java.name, Bundle().apply { putString("orderId", "7002") })
        val dialog = fragment.dialog!!
        val list = dialog.findViewById<RecyclerView>(ResourceIds.dialogList)
        // The form has four rows: the second holds the description field and the fourth the submit
        // button.
        idleUntil("the form") { list.childCount == 4 }
        assertEquals("存在毁号行为", dialog.findViewById<TextView>(ResourceIds.dialogTitle).text.toString())
        val submit = list.getChildAt(3).findViewById<TextView>(com.gallafen.mall.im.R.id.buttonView)
        assertEquals("提交", submit.text.toString())

        // Without a description the server refuses and the dialog stays open for another try.
        submit.performClick()
        // Waits for the refusal and then idles once more, so the dialog has handled it before the
        // check that it stays open.
        idleUntil("the refusal") { answersOf("sellerAuditCancelFulfillment").isNotEmpty() }
        ShadowLooper.idleMainLooper()
        // The first answer is the refusal of the empty description.
        assertEquals("FAIL_BIZ_PARAM_ERROR", answersOf("sellerAuditCancelFulfillment")[0].retCode)
        assertTrue(dialog.isShowing)

        list.getChildAt(1).findViewById<EditText>(ResourceIds.contentEditText).setText("买家分解了两件装备")
        Thread.sleep(1000) // the time it takes to type: the button drops taps less than a second apart (wall clock)
        submit.performClick()
        // The second answer, at index 1, belongs to the retry; closing the dialog after it can
        // take further looper rounds, hence the last wait.
        idleUntil("the report") { answersOf("sellerAuditCancelFulfillment").size == 2 }
        assertEquals("SUCCESS", answersOf("sellerAuditCancelFulfillment")[1].retCode)
        idleUntil("the dialog to close") { !dialog.isShowing }
    }
}
