/*
 * Holds one SVG item's id, source and scale string, and sets that scale on an ImageView; the
 * default scale "0" means normal size, not zero size.
 */
package com.lorvevia.ergedd.ui.color.bean;

import android.text.TextUtils;
import android.widget.ImageView;

import app.color.util.StringUtils;

public class SvgItemBean {
    public static final String SCALE_NORMAL = "0";
    public String svgSrc;
    public String id;
    public String scale = SCALE_NORMAL;

    public SvgItemBean(String id, String svgSrc) {
        this.id = id;
        this.svgSrc = svgSrc;
    }

    public SvgItemBean() {
    }

    public static void scaleImage(SvgItemBean data, ImageView imageView) {
        // A null item, or a scale of "0" or empty, sets both axes back to 1f, so an ImageView
        // reused for another item loses any scale set before.
        if (null == data || SCALE_NORMAL.equals(data.scale) || TextUtils.isEmpty(data.scale)) {
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        } else {
            float scale = StringUtils.parseScaledFloat(data.scale);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
    }
}
