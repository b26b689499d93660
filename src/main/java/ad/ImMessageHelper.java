package ad;

import android.content.Context;
import android.text.Html;

import app.GlobalContext;

/**
 * Helpers of the legacy customer-service chat: the HTML of a message as the server escaped it, and
 * the history cursor kept per order.
 */
public class ImMessageHelper {

    /** The server sends HTML content entity-escaped (&lt;a&gt;...); this gives the markup back. */
    public static String formatHtml(String html) {
        if (html == null || !html.contains("&")) {
            return html;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Keeps the cursor from which an order's older history is asked (-1: nothing older). */
    public static void saveFirstMessageId(Context context, long firstMessageId, String orderNo) {
        GlobalContext.getInstance().getStorage().put("im_first_message_id_" + orderNo, firstMessageId);
    }
}
