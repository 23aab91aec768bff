/*
 * Shortens text that would run past maxLines, ending the last shown line with an ellipsis, a
 * separator and a colored expand label. Each setText call stores the full text and buffer type,
 * builds the display text in getNewTextByConfig, and hands it to the parent through setTextSuper.
 * getNewTextByConfig measures the text with its own DynamicLayout at the first usable width among
 * the current layout width, the view width minus padding and innerWidth minus padding. If none is
 * known yet, it shows the text unchanged. A one-shot global-layout listener then rebuilds the
 * display text once the view has a real width.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * function: 超出最大行数时截断文本，并在末尾追加省略符号与扩展标签的TextView
 */
public class SimpleExpTextView extends AppCompatTextView {
    /**
     * Holds the untruncated text, so a later rebuild starts from the original and not from an
     * already shortened version.
     */
    public CharSequence text; // 完整文本内容
    public TextPaint paint;
    public Layout layout;
    public int layoutWidth = 0; // Layout宽度
    public int innerWidth = 0; // 初始化时使用的View宽度
    public int lineCount = -1; // 完整文本的行数
    public String ellipsis; // 省略符号
    public String expandLabel; // 扩展标签的文字
    public String separator = "\u0020"; // 省略符号与扩展标签之间的分隔符
    public boolean showExpandLabel = true; // 展示扩展标签
    public int maxLines = 3; // 最大展示行
    public int expandColor = 0xFFBDBDBD; // 扩展标签颜色
    /**
     * Kept so the layout listener can reapply the same buffer type it got in the last setText
     * call.
     */
    public BufferType bufferType = BufferType.NORMAL;

    public SimpleExpTextView(Context context) {
        super(context);
        initDefaults();
    }

    public SimpleExpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public SimpleExpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    // View宽度尚未确定时用于计算的外部宽度
    public void setInnerWidth(int innerWidth) {
        this.innerWidth = innerWidth;
    }

    /**
     * Fills in the ellipsis and label only when they are empty, then registers the layout
     * listener; every constructor calls this.
     */
    public final void initDefaults() {
        if (TextUtils.isEmpty(ellipsis)) {
            ellipsis = "...";
        }
        if (TextUtils.isEmpty(expandLabel)) {
            expandLabel = "全文";
        }
        // 布局完成后按实际宽度重新计算显示文本
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on first use, so the recomputation happens after
                    // the first layout only.
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                setTextSuper(getNewTextByConfig(), bufferType);
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        this.bufferType = type;
        setTextSuper(getNewTextByConfig(), type);
    }

    // 按要求生成新文本代码
    private CharSequence getNewTextByConfig() {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        layout = getLayout();
        if (layout != null) {
            layoutWidth = layout.getWidth();
        }
        // A width of zero or less means no layout exists yet, so the view width is tried, then
        // innerWidth, each minus horizontal padding.
        if (layoutWidth <= 0) {

            if (getWidth() == 0) {

                if (innerWidth == 0) {
                    // 宽度未知时无法计算，直接返回原文本
                    return text;
                } else {
                    layoutWidth = innerWidth - getPaddingLeft() - getPaddingRight();
                }

            } else {
                layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        }
        paint = getPaint();
        lineCount = -1;

        // Lays out the full text with no extra line spacing and no font padding to count the lines
        // it would take at this width.
        layout = new DynamicLayout(text, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        lineCount = layout.getLineCount();
        if (lineCount <= maxLines) {
            return text;
        }

        // Offset just past the last allowed line (index maxLines - 1); line_start is where that
        // line begins.
        int start = getValidLayout().getLineEnd(maxLines - 1);

        int line_start = getValidLayout().getLineStart(maxLines - 1);
        // First guess by character count: with "..." (3), " " (1) and "全文" (2), a last line
        // spanning 100 to 130 gives start 124. It moves back only if characters would still remain
        // on the line; the pixel loops below refine it.
        if (start - safeLength(ellipsis) - (showExpandLabel ? (safeLength(expandLabel) + safeLength(separator)) : 0) > line_start) {
            start -= safeLength(ellipsis) + (showExpandLabel ? (safeLength(expandLabel) + safeLength(separator)) : 0);
        }
        int end = start;
        String m = text.subSequence(line_start, start).toString();

        // Pixel width of the kept part of the last line, rounded up by half a pixel.
        float weights = paint.measureText(m) + 0.5f;

        int s_r = 0;
        int s_l = 0;

        int line_with = getValidLayout().getWidth();
        // Free pixels left on the last line; expand_weight is the pixel width of ellipsis, label
        // and separator together.
        int left = line_with - (int) weights;
        float expand_weight = paint.measureText(nullToEmpty(ellipsis) + (showExpandLabel ? (nullToEmpty(expandLabel) + nullToEmpty(separator)) : ""));

        // Enough room: add characters after start one at a time until the added text plus the
        // suffix reaches the free space or the text runs out.
        if (left > expand_weight) {
            // 扩张（剩下的空位多）
            while (true) {
                s_r++;
                if ((start + s_r) > text.length()) {
                    break;
                }
                float line_next = paint.measureText(text.subSequence(start, start + s_r).toString()) + 0.5f;
                if (left <= (int) line_next + expand_weight) { // 保证最后留给省略和全文的空间
                    break;
                }
            }
            // Steps back one, so s_r is the last count that still fitted, or 0 if even one
            // character did not.
            s_r--;
            end += s_r;
        } else {
            // 收缩（剩下的空位放不下省略和全文）
            int line_last = 0;
            // Too little room: drop characters before start until the freed width plus left covers
            // the suffix, stopping at the line start.
            while (left + line_last < expand_weight) {
                s_l--;
                if (start + s_l <= line_start) {
                    break;
                }
                line_last = (int) (paint.measureText(text.subSequence(start + s_l, start).toString()) + 0.5f);
            }
            end += s_l;
        }

        // Trailing newlines are removed so the ellipsis stays on the last shown line instead of
        // starting a new one.
        String showText = trimTrailingNewlines(text.subSequence(0, end));
        SpannableStringBuilder builder = new SpannableStringBuilder(showText).append(ellipsis);
        if (showExpandLabel) {
            builder.append(nullToEmpty(separator) + nullToEmpty(expandLabel));
            // Only the label characters at the very end are colored; the separator keeps the
            // normal text color.
            builder.setSpan(new ForegroundColorSpan(expandColor), builder.length() - safeLength(expandLabel), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Prefers the layout just built in getNewTextByConfig, which matches the width used for
     * measuring.
     */
    private Layout getValidLayout() {
        return layout == null ? getLayout() : layout;
    }

    public final int safeLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.length();
    }

    // 去掉末尾的换行符
    public final String trimTrailingNewlines(CharSequence text) {
        String result = text.toString();
        while (result.endsWith("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    // 直接交给父类设置文本，避免再次进入重写的setText
    public final void setTextSuper(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public final String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
