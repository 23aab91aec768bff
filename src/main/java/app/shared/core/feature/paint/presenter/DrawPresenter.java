/*
 * Asks the game service for one painting's SVG item and hands the outcome to the attached
 * PaintPageView. The result is either onSvgInfoReady or onPaintLoadFailed. The request runs
 * asynchronously, and the view is looked up again when the reply arrives.
 */
package app.shared.core.feature.paint.presenter;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;

import app.common.core.module.paint.listener.PaintPageView;
import app.shared.core.mvp.base.BasePresenter;

/**
 * Presenter of the painting pages: fetches a painting's SVG item by id for the page.
 */
public class DrawPresenter extends BasePresenter<PaintPageView> {

    public void requestSvg(String svgId) {
        Api.getGameServiceStatic().getPaintSvg(svgId).enqueue(new BaseApiListener<SvgItemBean>() {
            @Override
            public void onApiSuccess(SvgItemBean item) {
                PaintPageView view = getView();
                // The view may have been detached or collected while the request ran; then the
                // reply is dropped.
                if (view == null) {
                    return;
                }
                // An item without svgSrc has nothing to draw, so it is reported as a failure just
                // like a failed request.
                if (item == null || item.svgSrc == null) {
                    view.onPaintLoadFailed();
                } else {
                    view.onSvgInfoReady(item);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                PaintPageView view = getView();
                if (view != null) {
                    view.onPaintLoadFailed();
                }
            }
        });
    }
}
