/*
 * Replaces a span of text with a fixed-width tag: a rounded background, filled or outlined, that
 * holds a short text or an icon. Each constructor sets sizes and paints, then computes tagWidth
 * once through measureText. getSize reports that width so the text layout reserves room, and draw
 * centres the background on the line's font box and places the icon and text after the horizontal
 * padding. The text constructors return early on empty text, leaving the paints null and tagWidth
 * 0, so such a span takes no width and draws nothing. The icon constructor never creates paints,
 * so it draws only the icon.
 */
package com.gallafen.mall.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.library.base.util.ViewUtils;

/**
 * 带背景的tag
 */
public class TagSpan extends ReplacementSpan {
    private Paint backgroundPaint;
    private Paint textPaint;

    /**
     * 背景颜色
     */
    private int backgroundColor;

    /**
     * tag的纯文本
     */
    private String text;
    /**
     * 文本颜色
     */
    private int textColor = Color.WHITE;

    /**
     * 背景高度
     */
    private float tagHeight;
    /**
     * 圆角设置
     */
    private float cornerRadius;
    /**
     * 背景的水平padding值 （文本的前后两侧留出来的空间）
     */
    private float horizontalPadding;

    /**
     * 文本size
     */
    private float textSize;

    /**
     * tag总宽度
     */
    private float tagWidth;

    private Drawable icon;
    /**
     * No code in this class assigns iconGap, so it stays 0.
     */
    private float iconGap;
    private int iconHeight;

    private Paint.Style style = Paint.Style.FILL;
    private int strokeWidth = 0;

    /**
     * Works like the four-argument constructor but uses a 15 dp tag height and a chosen paint
     * style; strokeWidth is applied only when it is positive, and otherwise the paint keeps its
     * default.
     */
    public TagSpan(String text, int bgColor, int textColor, float horizontalPadding, Paint.Style style, int strokeWidth) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        backgroundColor = bgColor;
        this.text = text;
        this.textColor = textColor;
        this.tagHeight = ViewUtils.dipToPx(15);
        this.cornerRadius = ViewUtils.dipToPx(2);
        this.textSize = ViewUtils.dipToPx(10);
        this.horizontalPadding = horizontalPadding;
        this.strokeWidth = strokeWidth;
        this.style = style;
        initPaints();
        tagWidth = measureText(text);
    }

    /**
     * @param text              文字内容
     * @param bgColor           背景颜色
     * @param textColor         文字颜色
     * @param horizontalPadding 背景的水平padding值 （文本的前后两侧留出来的空间）
     */
    public TagSpan(String text, int bgColor, int textColor, float horizontalPadding) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        backgroundColor = bgColor;
        this.text = text;
        this.textColor = textColor;
        this.tagHeight = ViewUtils.dipToPx(16);
        this.cornerRadius = ViewUtils.dipToPx(2);
        this.textSize = ViewUtils.dipToPx(10);
        this.horizontalPadding = horizontalPadding;
        initPaints();
        tagWidth = measureText(text);
    }

    /**
     * @param icon              图标
     * @param tagHeight         整个tag的高度
     * @param cornerRadius      背景矩形的圆角
     * @param horizontalPadding 左侧padding
     * @param iconHeight        图标的高度 。这里给了个高度，至于宽度就让icon自己决定
     */
    public TagSpan(Drawable icon, float tagHeight, float cornerRadius, float horizontalPadding, int iconHeight) {
        this.tagHeight = tagHeight;
        this.horizontalPadding = horizontalPadding;
        this.cornerRadius = cornerRadius;
        this.icon = icon;
        this.iconHeight = iconHeight;
        // The icon's bounds must already be set, because their right edge gives the width: a
        // bounds right of 40 with padding 4 gives 48.
        tagWidth = measureText("");
    }

    /**
     * Adds the icon's right bound plus iconGap, the ink width of the text from getTextBounds (not
     * its advance width), and the padding on both sides; for example, text bounds of 30 px with
     * padding 6 px give 42 px. When textPaint is null the text part is skipped.
     */
    private float measureText(String text) {
        float dimension = 0;

        if (icon != null) {
            dimension += icon.getBounds().right + iconGap;
        }
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            float textWidth = rect.width();
            dimension += textWidth;
        }
        dimension += horizontalPadding * 2;
        return dimension;
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(style);
        backgroundPaint.setAntiAlias(true);
        if (strokeWidth > 0) {
            backgroundPaint.setStrokeWidth(strokeWidth);
        }
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    public float getTagWidth() {
        return tagWidth;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Truncates the float width; fm is left untouched, so the span does not change the line's
        // metrics.
        return (int) (tagWidth);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // With no textPaint, as for an empty-text or icon tag, only the field changes and nothing
        // visible follows.
        if (textPaint != null) textPaint.setColor(textColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();

        // offsetTop is measured from the baseline y and centres the tag on the ascent-to-descent
        // box: ascent -30, descent 8 and tagHeight 16 give (38 - 16) / 2 - 30 = -19, so the tag
        // spans y-19 to y-3, centred on y-11 like the text box.
        float offsetTop = (fm.descent - fm.ascent - tagHeight) / 2 + fm.ascent;

        float nextX = 0;
        if (backgroundPaint != null) {
            // 画背景
            float nextY = y + offsetTop;
            RectF rectF = new RectF(x, nextY, x + tagWidth, nextY + tagHeight);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        }
        nextX += horizontalPadding;
        // draw icon
        if (icon != null) {
            // save and restore keep the translate limited to the icon, so the text below still
            // draws in the span's own coordinates.
            canvas.save();
            float dy = (bottom - top) / 2 - icon.getBounds().height() / 2 - iconHeight / 2 + top;
            float dx = x + horizontalPadding;
            canvas.translate(dx, dy);
            nextX = icon.getBounds().right + iconGap;
            icon.draw(canvas);
            canvas.restore();
        }
        // draw text
        if (textPaint != null && !TextUtils.isEmpty(this.text)) {
            // 在背景上画文字
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textDimension = fontMetrics.bottom - fontMetrics.top;
            // 算出来的全局的y值
            offsetTop = offsetTop + ((tagHeight - textDimension) / 2) - fontMetrics.top; // 文本的起始y坐标
            canvas.drawText(this.text, x + nextX, y + offsetTop, textPaint);
        }
    }


}
