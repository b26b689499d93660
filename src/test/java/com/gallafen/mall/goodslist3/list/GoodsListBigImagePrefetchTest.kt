package com.gallafen.mall.goodslist3.list

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.image.preload.BoundedImageDiskPreloader
import com.gallafen.mall.image.preload.ImageDiskPrefetchEngine
import com.gallafen.mall.image.preload.ImageDiskPrefetchResult
import com.sun.net.httpserver.HttpServer
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest

/**
 * A goods list in big-image mode (category 装备 of game 102) prefetches the big images of the
 * page's goods beyond the first three into Phenix's disk cache; the preloader's queue rule.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListBigImagePrefetchTest {

    /**
     * Handed to ShopServerHost.start and read as pairs of API name and response.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    /**
     * Request paths the image server has received. Its handler thread writes them and the test
     * thread reads them, so both sides lock on the list.
     */
    private val served = mutableListOf<String>()
    /**
     * Created and started anew in start() for each test, and stopped in stop().
     */
    private lateinit var images: HttpServer

    @Before
    fun start() {
        ShopServerHost.start(answers)
        // Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default.
        // The real port is read back from the server's address below.
        images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets the same short body with status 200, and the path is recorded before
            // the reply is sent.
            createContext("/") { exchange ->
                synchronized(served) { served.add(exchange.requestURI.path) }
                val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        // Set after the server has started, so the property always carries a port that is
        // listening. The cache files are still looked up under names hashed from the https URLs,
        // while the requests are checked here by path only.
        System.setProperty("phenix.image.server", "http://127.0.0.1:${images.address.port}")
    }

    @After
    fun stop() {
        // The property is cleared first, so no later test reads the port of a server that is about
        // to stop. The server then stops with no grace delay.
        System.clearProperty("phenix.image.server")
        images.stop(0)
        ShopServerHost.stop()
    }

    @Test
    fun bigImageListPrefetchesThePagesImagesAfterTheFirstThreeToDisk() {
        // Only this test starts Phenix. The card test below works without it.
        AppHost.runTask("InitPhenix")
        val (_, index) = AppHost.openGameIndex(102, 1, categoryId = 4)
        ShopServerHost.idleUntil("the list page") { index.currentFragment is GoodsListFragment3 }
        val page = index.currentFragment as GoodsListFragment3
        // At least five cards are needed, so that adapter positions 3 and 4 exist for the null
        // checks below.
        ShopServerHost.idleUntil("the big-image cards") { page.goodsListAdapter.dataList.size >= 5 }
        // the server marks 装备 for big-image cards: its goods come as cards of type 10014
        assertTrue(page.goodsListAdapter.dataList.all { it.itemType == 10014 })

        val cache = File(RuntimeEnvironment.getApplication().cacheDir, "phenix")
        // A cached file's name is the lowercase hex MD5 of the full image URL.
        val prefetched = listOf("9107", "9108").map { File(cache, md5("https://img.shop.example/goods/$it.png")) }
        // Waits until both files exist, not just until they were requested.
        ShopServerHost.idleUntil("the prefetch") { prefetched.all { it.isFile } }
        assertTrue(synchronized(served) { served.containsAll(listOf("/goods/9107.png", "/goods/9108.png")) })
        // neither card is laid out: its image came by the prefetch, not by a shown card
        val list = page.recyclerView!!
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        assertNull(list.findViewHolderForAdapterPosition(3))
        assertNull(list.findViewHolderForAdapterPosition(4))
    }

    @Test
    fun aReusedCardClearsTheValuableTagsOfTheGoodsItShowedBefore() {
        // Phenix is not started here, since only the card's text is checked.
        val (_, index) = AppHost.openGameIndex(102, 1, categoryId = 4)
        ShopServerHost.idleUntil("the list page") { index.currentFragment is GoodsListFragment3 }
        val page = index.currentFragment as GoodsListFragment3
        // Waits until the first card is laid out, so that its holder can be bound again by hand.
        ShopServerHost.idleUntil("the first card") { page.recyclerView?.findViewHolderForAdapterPosition(0) != null }
        val card = page.recyclerView!!.findViewHolderForAdapterPosition(0)!!
        val favorite = card.itemView.findViewById<TextView>(GoodsViewIds.tv_favorite)
        // The cast lets bindViewHolder take the generic holder, whatever holder type the adapter
        // declares.
        @Suppress("UNCHECKED_CAST")
        val adapter = page.goodsListAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        (page.goodsListAdapter.dataList[0].entry as IGoodsListBean).goodListBean.tagMap =
            mapOf("valuableTag" to listOf(GoodsListBean.GoodsTag().apply { tagName = "绝版" }))
        // bindViewHolder runs the adapter's bind for position 0 with the tag map set just above.
        // The looper is then idled so that work the bind posts can run before the text is read.
        adapter.bindViewHolder(card, 0)
        ShadowLooper.idleMainLooper()
        // The shown text is the tag name with a sparkle in front of it.
        assertEquals("✨绝版", favorite.text.toString())
        // the card now shows the next goods, which has no tags
        adapter.bindViewHolder(card, 1)
        // The same holder and TextView are reused, so any text left over from position 0 would
        // make this assertion fail.
        ShadowLooper.idleMainLooper()
        assertEquals("", favorite.text.toString())
    }

    @Test
    fun newUrlsGoAheadOfWaitingOnesAndTheOldestWaitingAreCut() {
        val batches = mutableListOf<List<String>>()
        // Replaced on each engine call, so it always finishes the batch issued most recently.
        var finish: () -> Unit = {}
        val engine = object : ImageDiskPrefetchEngine {
            override fun prefetch(urls: List<String>, callback: (ImageDiskPrefetchResult) -> Unit) {
                batches.add(urls)
                // Reports every URL of the batch as done and none as failed. Each call lets the
                // preloader issue its next waiting batch.
                finish = { callback(ImageDiskPrefetchResult(urls.toSet(), emptySet())) }
            }
        }
        // The first two arguments match the queue cap of 5 and the batches of 2 seen below. The
        // third argument is not exercised by this test.
        val preloader = BoundedImageDiskPreloader(5, 2, 10, engine)
        val old = (0..3).map { "https://img.example/a$it.png" }
        val new = (0..3).map { "https://img.example/b$it.png" }

        // Sends a0 and a1 to the engine at once. a2 and a3 wait.
        preloader.prefetch(old)
        preloader.prefetch(new)
        // Four finishes drain four batches: [a0,a1], [b0,b1], [b2,b3], then [a2].
        repeat(4) { finish() }
        // a0 and a1 were in flight; of a2 and a3 waiting, the cap of 5 keeps only a2 behind b0-b3
        assertEquals(listOf(old.take(2), new.take(2), new.drop(2), listOf(old[2])), batches)
        // done URLs are not fetched again
        preloader.prefetch(old.take(2))
        // Still four batches, so the engine got no new call.
        assertEquals(4, batches.size)
    }

    /**
     * For a negative byte, %02x gives its unsigned value, so each byte becomes exactly two hex
     * digits and the name is 32 characters long.
     */
    private fun md5(url: String) =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
