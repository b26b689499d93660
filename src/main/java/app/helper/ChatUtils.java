package app.helper;

import java.util.ArrayList;

import bundle.ParamsBuilder;
import page.router.JymPageRouter;

/** The legacy chat's picture preview: the chat's pictures, opened at the one tapped. */
public class ChatUtils {

    /**
     * Opens the picture at position of photoUrls in the app's web page; a position outside the
     * list opens nothing. fromChat marks the page as opened from the chat.
     */
    public static void showImagePreview(int position, ArrayList<String> photoUrls, boolean fromChat) {
        if (photoUrls == null || position < 0 || position >= photoUrls.size()) {
            return;
        }
        JymPageRouter.INSTANCE.getDefaultWebPage().jumpTo(new ParamsBuilder()
                .putString("url", photoUrls.get(position)).putBoolean("fromChat", fromChat).build());
    }
}
