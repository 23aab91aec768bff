package app.common.core.module.paint.listener;

import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;

import app.shared.core.feature.paint.contract.PaintingListener;

/**
 * The painting page, as its presenter and its painting view see it.
 */
public interface PaintPageView extends PaintingListener {
    /** The SVG item asked for by id has arrived. */
    void onSvgInfoReady(SvgItemBean item);

    /** The SVG item asked for by id could not be had. */
    void onPaintLoadFailed();

    /** The painting is drawn and takes touches. */
    void onDataReady();

    /** The painting went back to its start and is being drawn again. */
    void onLoadStart();

    /** A tap came before the painting was ready. */
    void onDataEmpty();
}
