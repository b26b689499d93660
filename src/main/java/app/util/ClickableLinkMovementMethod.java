/*
 * Makes ClickableSpan links fire only on a quick tap. A down on a link selects it and stamps
 * lastClickTime, and an up on a link clicks it when it comes within 500 ms. Touches that miss
 * every link clear the selection and, like all other actions, go on to LinkMovementMethod.
 */
package app.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

	private static transient ISurgeon $surgeonFlag;
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// When InstrumentAPI.support accepts the flag for this string id, the call goes to
		// surgeon$dispatch and its result is returned in place of the body below.
		ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1738271120")) {
            return ((Boolean) surgeon.surgeon$dispatch("1738271120", new Object[]{this, widget, buffer, event}))
                    .booleanValue();
        }
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by taking off the padding and adding
            // the scroll; e.g. x 120, padding 20 and scrollX 0 give 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans that cover the character at that offset; when several overlap, link[0] is the
            // one used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //判断一下点击时间，若间隔时间小于0.5秒，则认为是一次点击事件
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    //选中被按下的链接并记录按下时间
                    Selection.setSelection(buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Consuming the event keeps LinkMovementMethod from also handling it, so a slow up
                // on a link neither clicks nor passes the event on.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
