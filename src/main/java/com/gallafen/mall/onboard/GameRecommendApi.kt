/*
 * Builds request parameters for the onboarding hot-game and game-search calls and sends both
 * through one service interface. fetchHotGames combines three inputs: the privacy service's
 * personal-recommend switch, the locally selected game ids and, when asked, up to 100 installed
 * package names that are not in a fixed exclusion set. searchGames sends a keyword and a page,
 * together with a fixed page size, scene, pid and an empty entrance key. Both are suspend
 * functions and return the service's ApiResponse without inspecting it.
 */
package com.gallafen.mall.onboard

import com.gallafen.base.common.DeviceInfoHelper
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.OnBoardSearchResult
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import request.RequestParams2
import response.ApiResponse

object GameRecommendApi {

    // Package names that are never reported in the local app list
    private val excludedPackages = setOf(
        "com.huawei.appmarket", "com.xiaomi.market", "com.tencent.android.qqdownloader",
        "com.qihoo.appstore", "com.baidu.appsearch", "com.android.vending",
        "com.meizu.mstore", "com.wandoujia.phoenix2", "com.dragon.android.pandaspace",
        "com.pp.assistant", "com.oppo.market", "com.bbk.appstore",
        "com.sogou.androidtool", "com.sec.android.app.samsungapps",
        "com.lenovo.leos.appstore", "zte.com.market", "com.hiapk.marketpho",
        "com.yingyonghui.market", "com.mappn.gfan", "com.hiapk.marketpho",
        "cn.goapk.market", "com.yulong.android.coolmart",
        "com.coolapk.market", "com.gionee.aora.market",
        "com.qiyi.video", "com.jzzs.ParentsHelper",
        "aihuishou.aihuishouapp", "com.mobimtech.natives.ivp",
        "com.alibaba.wireless", "com.anjuke.android.app",
        "com.baidu.wallet", "com.baidu.input",
        "com.baidu.BaiduMap", "com.baidu.netdisk", "com.baidu.browser.apps",
        "com.jiongji.andriod.card",
        "com.lianjia.beike", "com.ubrmb.app",
        "com.hpbr.bosszhipin", "com.pagoda.buy",
        "com.soft.blued", "com.changba",
        "com.cainiao.wireless", "com.ss.android.ugc.aweme",
        "com.alibaba.android.rimet", "com.dianping.v1",
        "com.sdu.didi.psnger", "com.shizhuang.duapp",
        "air.tv.douyu.android",
        "com.luojilab.player",
        "com.ct.client", "com.ss.android.auto",
        "com.deppon.dpapp", "com.yaya.zone",
        "com.doumi.jianzhi", "my.maya.android",
        "com.taobao.live", "com.dangdang.buy2",
        "com.douban.frodo", "me.ele",
        "com.taobao.trip", "com.fcbox.hiveconsumer",
        "com.dragon.read",
        "com.lemon.faceu",
        "com.hicorenational.antifraud",
        "com.android.chrome", "com.google.android.apps.maps",
        "com.autonavi.minimap", "com.ganji.android",
        "com.cgbchina.xpt", "com.cebbank.mobile.cemb",
        "com.gvsoft.gofun",
        "cn.gov.tax.its",
        "com.ss.android.ugc.live",
        "org.mozilla.firefox",
        "com.duowan.kiwi",
        "com.jingyao.easybike",
        "com.lalamove.huolala.porter",
        "com.wudaokou.hippo",
        "com.huajiao",
        "com.ingka.ikea.app.cn.prod",
        "com.jingdong.app.mall",
        "com.ss.android.article.news",
        "com.wangyin.payment",
        "com.jianshu.haruki",
        "com.tmri.app.main",
        "com.lemon.lv",
        "com.handsgo.jiakao.android",
        "com.jxedt",
        "com.gallafen.mall",
        "com.jd.jdlogistic",
        "com.jingdong.pdj",
        "com.bankcomm.Bankcomm",
        "com.smile.gifmaker",
        "com.quark.browser",
        "com.kugou.android",
        "cn.kuwo.player",
        "com.coolapk.market",
        "com.kuaiduizuoye.scan",
        "com.gotokeep.keep",
        "com.ijinshan.browser_fast",
        "com.homelink.android",
        "com.lietou.mishu",
        "com.linkedin.android",
        "com.lppz.mobile.android.outsale",
        "com.shoujiduoduo.ringtone",
        "cn.v6.xiuchang",
        "com.sankuai.meituan",
        "com.immomo.momo",
        "com.yixia.videoeditor",
        "com.mt.mtxx.mtxx",
        "com.meitu.meipaimv",
        "com.sankuai.meituan.takeoutnew",
        "cn.missfresh.application",
        "com.meitu.meiyancamera",
        "com.hunantv.imgo.activity",
        "com.sankuai.youxuan",
        "cmccwm.mobilemusic",
        "com.sankuai.movie",
        "com.taou.maimai",
        "cn.com.cmbc.newmbank",
        "com.bankcomm.maidanba",
        "com.moji.mjweather",
        "com.cmcc.cmvideo",
        "com.lingan.seeyou",
        "com.nike.omega",
        "com.xunmeng.pinduoduo",
        "com.sup.android.superb",
        "cn.com.spdb.mobilebank.per",
        "com.pingan.paces.ccms",
        "com.pplive.androidphone",
        "com.tencent.mobileqq",
        "com.tencent.qgame",
        "com.qq.reader",
        "com.tencent.mtt",
        "com.tencent.qqmusic",
        "com.tencent.androidqqmail",
        "com.tencent.qgame",
        "com.tencent.karaoke",
        "com.Qunar",
        "com.tencent.weworkenterprise",
        "com.kmxs.reader",
        "com.android.icredit",
        "com.tencent.token",
        "com.tencent.qqpim",
        "com.zhongduomei.rrmj.society",
        "com.suning.mobile.ebuy",
        "com.sohu.inputmethod.sogou",
        "sogou.mobile.explorer",
        "cn.soulapp.android",
        "com.sohu.newsclient",
        "com.sf.activity",
        "com.shuqi.controller",
        "com.shark.jizhang",
        "com.taobao.taobao",
        "com.tencent.news",
        "com.p1.mobile.putong",
        "com.tencent.qqlive",
        "com.tencent.wemeet.app",
        "com.tencent.edu",
        "com.tuniu.app.ui",
        "com.tencent.map",
        "com.tianyancha.skyeye",
        "com.yiyou.ga",
        "com.xingjiabi.shengsheng",
        "com.UCMobile",
        "cn.unipus.ucampus.student",
        "video.vue.visionary",
        "com.tencent.mm",
        "com.tencent.weread",
        "com.netease.newsreader.activity",
        "com.netease.cloudmusic",
        "com.sina.weibo",
        "com.achievo.vipshop",
        "cn.wps.moffice_eng",
        "com.tencent.weishi",
        "com.sgcc.wsgw.cn",
        "ctrip.android.view",
        "com.chaoxing.mobile",
        "com.taobao.idlefish",
        "com.iflytek.inputmethod",
        "com.snda.wifilocating",
        "com.xunlei.downloadprovider",
        "com.tencent.tgclub",
        "cn.xuexi.android",
        "fm.xiami.main",
        "com.ximalaya.ting.android",
        "com.xiaomi.hm.health",
        "com.xt.retouch",
        "com.xiaomi.shop",
        "cn.com.chsi.chsiapp",
        "com.cib.cibmb",
        "com.xingin.xhs",
        "com.ss.android.article.video",
        "com.xt.retouch",
        "com.youku.phone",
        "com.duowan.mobile",
        "com.mosoink.teach",
        "com.le123.ysdq",
        "com.yunda.app",
        "com.kun.ems",
        "com.yitong.mbank.psbc",
        "com.unionpay",
        "me.yidui",
        "com.eg.android.AlipayGphone",
        "com.chaozh.iReaderFree",
        "com.zhihu.android",
        "com.able.wisdomtree",
        "com.wuba.zhuanzhuan",
        "com.tencent.tgp",
        "com.greenpoint.android.mc10086.activity",
        "com.sinovatech.unicom.ui",
        "com.hanweb.izhengzhou.android",
        "com.yipiao",
        "com.netease.edu.ucmooc",
        "cn.beekee.zhongtong",
        "com.huodao.hdphone",
        "com.zhaopin.social",
        "com.chinahr.android.m",
        "com.chinamworld.main",
        "com.icbc",
        "com.chinamworld.bocmbci",
        "com.android.bankabc",
        "cmb.pb",
        "com.ecitic.bank.mobile",
        "cn.xiaochuankeji.tieba",
        "com.baidu.homework",
        "com.qihoo.browser",
        "battymole.trainticket",
        "com.wuba",
        "com.android.dialer", "com.android.calculator2",
        "com.android.browser", "com.android.calendar",
        "com.android.settings", "com.android.deskclock",
        "com.android.music", "com.android.gallery3d",
        "com.android.contacts", "com.android.mms"
    )

    /**
     * Created once when the object is first initialised and shared by both request methods.
     */
    private val api = MtopServiceFactory.createService(OnBoardApi::class.java)

    /**
     * Defaults are a page size of 15 and no app list. A null needLocalAppList behaves like false,
     * because only an explicit true enables the list.
     */
    suspend fun fetchHotGames(
        pageSize: Int? = 15,
        needLocalAppList: Boolean? = false
    ): ApiResponse<DiabloDataResult<HotGameData>> {
        // The lookup result is nullable, and both methods handle a missing service.
        val privacyService = ServiceLocator.getService<IPrivacyManageService>(IPrivacyManageService::class.java)
        // `let` is called without `?.`, so it also runs when the service or its state is null.
        // Null or empty gives 0, and any other text goes through toInt, so "1" becomes 1 and
        // non-numeric text throws NumberFormatException.
        val personalRecommend = privacyService?.personalRecommendSwitchState.let {
            if (it.isNullOrEmpty()) 0 else it.toInt()
        }

        // Each selected id must parse as a Long, or toLong throws. A null selection becomes an
        // empty list, which joins to an empty string, while ["12","34"] is sent as "12,34".
        val localGameIds = SelectedGameManager.getSelectedGameIds()?.map { it.toLong() } ?: emptyList()
        val localAppList = if (needLocalAppList == true) {
            // Names are matched against the exclusion set by exact, case-sensitive equality.
            // Filtering happens before take(100), so up to 100 non-excluded names are kept, in the
            // order the device helper returns them.
            DeviceInfoHelper.getPackageNames().filter { it !in excludedPackages }.take(100)
        } else {
            // When the list is not requested, null is handed to putList for localAppList.
            null
        }

        // The selected game ids are sent as one comma-joined string, personalRecommend as the
        // converted integer, and pageSize as passed by the caller.
        val params = RequestParams2.create()
            .putString("localGameIds", localGameIds.joinToString(","))
            .putInt("personalRecommend", personalRecommend)
            .putInt("pageSize", pageSize)
            .putList("localAppList", localAppList)
            .build()

        // The response is returned as received, with no retry or result checking here.
        return api.getHotGames(params)
    }

    suspend fun searchGames(
        page: Int?,
        keyword: String?
    ): ApiResponse<DiabloDataResult<OnBoardSearchResult>> {
        // Values are nullable, so a null keyword is stored under "keyword" as is.
        val params = HashMap<String, String?>()
        params["keyword"] = keyword
        // Calling toString on a nullable Int turns a null page into the text "null".
        params["page"] = page.toString()
        // Page size is fixed at 15 here, unlike fetchHotGames, which takes it as a parameter.
        params["pageSize"] = "15"
        val privacyService = ServiceLocator.getService<IPrivacyManageService>(IPrivacyManageService::class.java)
        // Unlike fetchHotGames, the switch state is sent as raw text without integer conversion.
        // It becomes an empty string when the service or the state is missing.
        params["personalRecommend"] = privacyService?.personalRecommendSwitchState ?: ""
        params["pid"] = "0"
        // Nested parameters travel as a single JSON string field rather than as separate entries.
        val extParam = HashMap<String, String>()
        extParam["scene"] = "buyer_search"
        // With the single scene entry this serialises to {"scene":"buyer_search"}.
        params["extParam"] = JsonUtils.toJsonString(extParam)
        params["entranceKey"] = ""

        // The generic cast only changes the static type and is not checked at runtime. Every
        // entry, including a null keyword, reaches putAll unchanged.
        val request = RequestParams2.create()
            .putAll(params as Map<String, Any>)
            .build()

        // The search result is returned directly, and the caller must handle failure states in the
        // ApiResponse.
        return api.searchGameBuyers(request)
    }
}
