package com.r2.diablo.sdk.passport.account.member.ui

import account.PassportAccount
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.ShopServerHost
import host.PassportHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * G1: on the login page's phone page the person opens the area-code sheet, picks another area
 * and confirms: the page shows that code and the login code goes to the phone under it. Sets the
 * passport up: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AreaCodeSheetTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun pickedAreaCodeIsTheOneTheCodeIsSentTo() {
        ShopServerHost.start(mutableListOf<Pair<String, MtopResponse>>())
        PassportHost.initialize()
        ShopServerHost.idleUntil("the area codes") { !MainLoginService.instance.getCountryCodes().isNullOrEmpty() }
        val activity = PassportHost.openLoginPage()
        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.findViewById<View>(ViewIds.llAreaCode).performClick()
        ShopServerHost.idleUntil("the area-code sheet") { ShadowDialog.getLatestDialog() is AreaCodeBottomSheetDlg }
        val sheet = ShadowDialog.getLatestDialog() as AreaCodeBottomSheetDlg
        val rows = sheet.findViewById<RecyclerView>(ViewIds.rvAreaCode)!!
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.findViewById<View>(ViewIds.tvConfirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+852", activity.findViewById<android.widget.TextView>(ViewIds.tvAreaCode).text.toString())

        activity.findViewById<EditText>(ViewIds.etPhone).setText("51234567")
        activity.findViewById<View>(ViewIds.btnGetVerifyCode).performClick()
        ShopServerHost.idleUntil("the login code") { PassportApis.smsInbox("852", "51234567") != null }
    }
}
