/*
 * Maps payment result codes to display text; any code not in the table, including null, gives
 * empty text.
 */
package pay.alipay

object PayResultMessages {

    private val messages: HashMap<String?, String> = HashMap<String?, String>().apply {
        put("9000", "订单支付成功")
        put("8000", "")
        put("4000", "")
        put("5000", "")
        put("6001", "用户中途取消")
        put("6002", "网络连接出错")
        put("6004", "")
        put("11000", "")
    }

    fun messageFor(code: String?): String {
        return messages[code] ?: ""
    }
}
