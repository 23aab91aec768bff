/*
 * Runs a coloring page. It loads an SVG item, either passed in as an argument or fetched by id
 * through the presenter, then forwards pen and palette choices to a PaintingView. Edits clear
 * saved and enable the save button. Saving snapshots the view on a background thread into a work
 * file named by a timestamp, then uploads it. Results return to the main thread as numbered
 * messages to DrawHandler, which dismisses the progress dialog and marks the work saved. Guests
 * are shown a login dialog instead, and a later LoginEvent replays the save recorded in
 * pendingAction.
 */
package com.lorvevia.ergedd.ui.color.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.ui.base.BaseFragment;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;
import com.lorvevia.ergedd.ui.color.view.ColorSelectLayout;
import com.lorvevia.ergedd.ui.color.view.MyPenEnum;
import com.lorvevia.ergedd.ui.color.view.MyPenView;
import com.lorvevia.ergedd.ui.color.view.PaintingView;
import com.lorvevia.ergedd.ui.color.view.ScaleChildFrameLayout;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import app.core.AppContextHolder;
import app.event.LoginEvent;
import app.event.SaveEvent;
import app.router.Router;
import app.common.core.module.paint.brush.EraserBrush;
import app.common.core.module.paint.brush.PaintConfig;
import app.common.core.module.paint.listener.PaintPageView;
import app.shared.core.feature.paint.contract.PaintingListener;
import com.lorvevia.ergedd.ui.color.listener.ColorChangeListener;
import app.color.listener.PenSelectListener;
import app.common.core.module.paint.callback.PaintViewCallback;
import app.shared.core.feature.paint.presenter.DrawPresenter;
import app.core.common.module.paint.util.BrushFactory;
import app.common.core.module.paint.utils.DrawFileUtils;
import app.shared.core.feature.paint.widget.dialog.ConfirmDialog;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.ToastUtil;
import app.shared.core.ui.dialog.LoginDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The fragment acts as the presenter's view and as the listener for painting, pen and color
 * callbacks, so all user actions and load results arrive through its own methods.
 */
@Route(path = "/home/drawFragment")
public class DrawFragment extends BaseFragment<DrawPresenter> implements PaintPageView, PaintViewCallback, PaintingListener, PenSelectListener, ColorChangeListener {
    /**
     * Save results posted from background or network callbacks come back through this handler.
     * DrawHandler holds the fragment only weakly.
     */
    public Handler handler = new DrawHandler(this);
    public PaintingView paintingView;
    /**
     * Copied from the mode argument in initView and then passed to setupPen.
     */
    public @Mode
    int initialMode = 0;
    public Set<MyPenView> penViews;
    public MyPenView selectedPen;
    public MyPenView bucketPen;
    public ImageView okButton;
    public View backButton;
    public View rootView;
    /**
     * Set by setupPen. 0 lets back close the page at once, 2 (set by startDrawing) makes snapshots
     * include the SVG, and any other value asks to save unsaved edits on back.
     */
    public int drawMode;
    /**
     * Timestamp id of the work last written by saveImageAsync; the next save deletes that work
     * while edit is true.
     */
    public String lastSavedId;
    /**
     * Starts true so back without edits just closes; onPaintEdited clears it, and DrawHandler sets
     * it again on message 4 or 7.
     */
    public boolean saved = true;

    /**
     * Drives okButton's enabled state through updateSaveButton. It is set by an edit and cleared
     * after a successful upload.
     */
    public boolean canSave = false;

    /**
     * The same instance is returned by createPresenter, so requestSvg goes to the presenter bound
     * to this view.
     */
    public DrawPresenter presenter2 = new DrawPresenter();

    /**
     * Filled from the "svg" argument when a serialization service exists, or later by
     * onSvgInfoReady.
     */
    @Autowired(name = "svg")
    public SvgItemBean svgItem;
    @Autowired(name = "mode")
    public int mode;
    /**
     * True means a previous work of this page is replaced on save; saveImageAsync sets it after
     * every save.
     */
    @Autowired(name = "edit")
    public boolean edit;

    /**
     * When non-empty it takes precedence over svgItem: the item is fetched by id, and loading on
     * layout stays off until it arrives.
     */
    @Autowired(name = "svgId")
    public String svgId;


    public String svgItemId;
    public String svgSrc;
    public Bitmap savedBitmap;

    public ColorSelectLayout colorSelectLayout;
    /**
     * Opaque white; every setPaintColor call passes true as its second argument exactly when the
     * color is this value.
     */
    public int selectedColor = 0xFFFFFFFF;

    public ProgressDialog savingDialog;
    public ConfirmDialog confirmDialog;
    public ScaleChildFrameLayout paintParentLayout;
    /**
     * Message id (4 or 7) to replay after a successful login; 0 means nothing is pending.
     */
    public int pendingAction;

    public LoginDialog permissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draw_layout;
    }

    @Override
    public void onSvgLoadFailed() {
        ToastUtil.showToast(R.string.paint_load_svg_fail);
        finishActivity();
    }

    @Override
    public void onLazyLoad() {
        // With neither an item nor an id there is nothing to draw, so the page closes. If both are
        // present, the id wins and the item is refetched.
        if (svgItem == null && TextUtils.isEmpty(svgId)) {
            finishActivity();
            return;
        }
        if (!TextUtils.isEmpty(svgId)) {
            presenter2.requestSvg(svgId);
        } else {
            loadSvgItem();
        }
    }

    @Override
    public void onSvgInfoReady(SvgItemBean svgItem) {
        this.svgItem = svgItem;
        loadSvgItem();
    }

    @Override
    public void onPaintLoadFailed() {
        ToastUtil.showToast(R.string.paint_load_svg_fail);
        finishActivity();
    }

    @Override
    public void initView(View view) {
        rootView = view;
        // The root must be focusable and hold focus to receive key events, which is how the
        // hardware back key reaches handleKeyBack.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((view1, keyCode, keyEvent) -> handleKeyBack(view1, keyCode, keyEvent));

        backButton = view.findViewById(R.id.toolbar_back);
        okButton = view.findViewById(R.id.toolbar_ok);
        colorSelectLayout = view.findViewById(R.id.color_select_view);
        paintParentLayout = (ScaleChildFrameLayout) view.findViewById(R.id.paint_parent);

        FrameLayout toolbarContainer = view.findViewById(R.id.toolbar_container);
        // This must come before setupPen further down, which reads initialMode. updateSaveButton
        // starts the button disabled because canSave is false.
        setInitialMode(mode);
        updateSaveButton();

        initPenViews(view);
        colorSelectLayout.setOnColorChangeListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });

        // Scaling and moving are turned off, so the picture stays fixed in place.
        paintParentLayout.setScale(false);
        paintingView = (PaintingView) view.findViewById(R.id.painting_view);
        paintingView.setPaintViewInterface(this);
        paintingView.setCanMove(false);
        paintingView.setSvgAdaptive(true);
        paintingView.setUseBucketFill(false);
        // setupPen looks up views through rootView and configures paintingView, so it can only run
        // after both are assigned.
        setupPen(initialMode);
        // With an id, the SVG is not known yet; loadSvgItem turns loading on layout back on once
        // onSvgInfoReady delivers it.
        if (!TextUtils.isEmpty(svgId)) {
            paintingView.setLoadOnLayout(false);
        }

        if (svgItem == null && TextUtils.isEmpty(svgId)) {
            finishActivity();
        }
    }

    @Override
    public DrawPresenter createPresenter() {
        return presenter2;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        trackPageEnd();
    }

    /**
     * Mode 0 always closes. In any other mode, unsaved edits lead to checkStorageAndSave instead
     * of closing.
     */
    public final void onBackClicked() {
        if (drawMode == 0) {
            finishActivity();
            return;
        }
        if (drawMode == 1) {
            if (saved) {
                finishActivity();
            } else {
                checkStorageAndSave();
            }
        } else {
            if (saved) {
                finishActivity();
            } else {
                checkStorageAndSave();
            }
        }
    }

    /**
     * Only ACTION_UP of the back key is acted on, so one press triggers onBackClicked once rather
     * than on both down and up. Other keys return false and pass through.
     */
    private boolean handleKeyBack(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClicked();
            return true;
        }
        return false;
    }

    /**
     * A logged-in user gets the confirm dialog. A guest with network gets the login dialog with
     * pending action 7. With no network nothing is shown and the page stays open.
     */
    public final void checkStorageAndSave() {
        if (AppUtils2.isLoggedIn()) {
            showConfirmDialog();
        } else if (!AppUtils2.isNoNetwork(mActivity)) {
            showPermissionDialog(7);
        }
    }

    /**
     * Confirm saves with message 7 and finish=true, so the page closes after the snapshot. Exit
     * closes without saving.
     */
    public final void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                showSavingAndSave(7, true);
            }

            @Override
            public void exit() {
                finishActivity();
            }
        });
        confirmDialog.show();
    }

    /**
     * The save button saves in place with message 4 and finish=false. Guests are asked to log in
     * first, with 4 kept pending.
     */
    public final void onSaveClicked() {
        EventTracker.track("draw", "save");
        if (AppUtils2.isLoggedIn()) {
            showSavingAndSave(4, false);
        } else if (!AppUtils2.isNoNetwork(mActivity)) {
            showPermissionDialog(4);
        }
    }

    public void trackPageStart() {
        EventTracker.onPageStart(AppContextHolder.getApplication(), "draw.page");
    }

    public void trackPageEnd() {
        EventTracker.onPageEnd(AppContextHolder.getApplication(), "draw.page");
    }

    /**
     * The dialog cannot be dismissed by an outside touch. DrawHandler closes it on messages 4, 6,
     * 7 and 8.
     */
    public final void showSavingAndSave(final int messageId, boolean finish) {
        savingDialog = new ProgressDialog(mActivity, R.style.BDAlertDialog);
        savingDialog.setMessage(getResources().getString(R.string.saving));
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
        saveImageAsync(messageId, finish);
    }

    public final void updateSaveButton() {
        okButton.setEnabled(canSave);
    }

    /**
     * The snapshot, the file write and the delete run on a new thread. The result is observed on
     * the main thread, where onNext may close the page and onError reports failure.
     */
    public void saveImageAsync(final int messageId, final boolean finish) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<String> e) throws Exception {
                // The millisecond time string names both the work directory and the work file, and
                // becomes lastSavedId.
                String timeID = "" +System.currentTimeMillis();
                File dir = DrawFileUtils.getWorkDir(AppContextHolder.getApplication(), timeID);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Only the drawing mode 2 includes the SVG outline in the snapshot.
                final boolean isSvgContain = (2 == drawMode);

                File wallpaperFile = DrawFileUtils.getWorkFile(AppContextHolder.getApplication(), timeID);
                savedBitmap = paintingView.createSnapshot(isSvgContain);
                DrawFileUtils.saveBitmap(savedBitmap, wallpaperFile);

                // replace the previously saved work of this page
                if (edit) {
                    DrawFileUtils.deleteWork(lastSavedId);
                }
                // Marks the page as editing its own work, so the next save deletes the file
                // written here.
                edit = true;
                lastSavedId = timeID;

                // onNext is emitted right after the upload call. With finish=true, onNext closes
                // the page from there.
                uploadWork(messageId, wallpaperFile, svgItemId);
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    }

                    public void onNext(@io.reactivex.annotations.NonNull String path) {
                        if (finish) {
                            finishActivity();
                        }
                    }

                    // Any exception thrown while writing the snapshot or deleting the old work
                    // lands here. It is reported as low storage, and message 8 removes the
                    // progress dialog.
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        ToastUtil.showMessage(mActivity.getString(R.string.storage_is_not_enough));
                        handler.sendEmptyMessage(8);
                    }

                    public void onComplete() {
                    }
                });
    }

    public final void showSaveSuccess() {
        ToastUtil.showToast(R.string.paint_save_success_msg);
    }

    /**
     * The "image" key embeds a filename clause. Retrofit's part map places the key inside the
     * part's Content-Disposition name, which gives the image part a file name. The id part carries
     * svgItemId.
     */
    public final void uploadWork(final int messageId, File file, String id) {
        RequestBody requestImage = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody requestId = RequestBody.create(MediaType.parse("multipart/form-data"), id);
        HashMap<String, RequestBody> map = new HashMap<String, RequestBody>();
        map.put("image\"; filename=\"" + file.getName(), requestImage);
        map.put("id", requestId);
        Api.getGameServiceStatic().postMultipart(Constants.SAVE_WORK, map).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // Only the progress dialog is closed; saved stays false, so a later back press
                // still prompts to save.
                handler.sendEmptyMessage(8);
                ToastUtil.showMessage("保存失败");
            }

            @Override
            public void onApiSuccess(Object data) {
                // The order matters: the button is disabled and a SaveEvent is broadcast before
                // messageId (4 or 7) lets DrawHandler mark the work saved.
                canSave = false;
                updateSaveButton();
                EventBus.getDefault().post(new SaveEvent());
                handler.sendEmptyMessage(messageId);
            }
        });
    }

    public int getInitialMode() {
        return initialMode;
    }

    public void setInitialMode(@Mode int initialMode) {
        this.initialMode = initialMode;
    }

    @Override
    public void onVisible() {
        super.onVisible();

        trackPageStart();
    }

    /**
     * Mode 2 posts message 3, so color mode starts on a later pass of the main loop rather than
     * inside this call.
     */
    public final void setDrawMode(@Mode int mode) {
        updateSaveButton();
        setupPen(mode);
        if (mode == 2) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Resets the brush pen to white with bucket mode off, then applies the current selectedColor.
     * The pen is then clicked programmatically.
     */
    public final void setupPen(@Mode int mode) {
        drawMode = mode;
        selectedPen = rootView.findViewById(R.id.draw_pen_brush);
        bucketPen = rootView.findViewById(R.id.draw_pen_bucket);
        selectedPen.setColor(0xFFFFFFFF);
        paintingView.setBrushName(selectedPen.getPenName());
        paintingView.setBucketMode(false);
        paintingView.setPaintColor(selectedColor, (selectedColor == 0xFFFFFFFF));
        selectedPen.onClick(null);
    }

    /**
     * Color mode is enabled before setDrawMode(2) posts message 3, which starts coloring.
     */
    public final void startDrawing() {
        paintingView.setColorMode(true);
        setDrawMode(2);
    }

    /**
     * Every child of pen_linear must be a MyPenView, or the cast throws. The set has no order,
     * which is enough for loops that touch every pen.
     */
    public final void initPenViews(View view) {
        penViews = new HashSet<>();
        LinearLayout penLinearLayout = view.findViewById(R.id.pen_linear);
        for (int i = 0; i < penLinearLayout.getChildCount(); i++) {
            penViews.add((MyPenView) penLinearLayout.getChildAt(i));
        }
        for (MyPenView pen : penViews) {
            pen.setRequestListener(this);
        }
    }

    /**
     * Guarded because callbacks can arrive after the fragment has detached and mActivity is null.
     */
    public final void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * A null svgItem here throws. An empty svgSrc closes the page. On success startDrawing leads
     * to message 3.
     */
    public final void loadSvgItem() {
        SvgItemBean itemBean = svgItem;
        svgItemId = itemBean.id;
        svgSrc = itemBean.svgSrc;
        paintingView.setColorMode(true);
        paintingView.setPaintingListener(this);
        if (TextUtils.isEmpty(svgSrc)) {
            finishActivity();
            return;
        }
        // Before the first layout the sync load cannot run (no size yet): the layout then loads it.
        paintingView.setLoadOnLayout(true);
        paintingView.setSvgResIdAndSync(svgSrc);
        startDrawing();
    }

    /**
     * Message codes: 3 starts coloring, 4 marks saved and shows a toast, 6 closes, 7 marks saved
     * silently, and 8 only dismisses the dialog. Messages arriving after the fragment is collected
     * are dropped.
     */
    public static class DrawHandler extends Handler {
        public DrawFragment currentFragment;
        public WeakReference<DrawFragment> fragmentRef;

        public DrawHandler(DrawFragment fragment) {
            fragmentRef = new WeakReference<DrawFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }
            DrawFragment fragment = fragmentRef.get();
            currentFragment = fragment;
            switch (msg.what) {
                // start coloring
                case 3:
                    fragment.paintingView.startColorMode();
                    break;
                // saved from the save button
                case 4:
                    if (fragment.savingDialog != null && fragment.savingDialog.isShowing()) {
                        currentFragment.savingDialog.dismiss();
                    }
                    currentFragment.saved = true;
                    currentFragment.showSaveSuccess();
                    break;
                // close the page
                case 6:
                    if (fragment.savingDialog != null && fragment.savingDialog.isShowing()) {
                        currentFragment.savingDialog.dismiss();
                    }
                    currentFragment.finishActivity();
                    break;
                // saved before leaving
                case 7:
                    if (fragment.savingDialog != null && fragment.savingDialog.isShowing()) {
                        currentFragment.savingDialog.dismiss();
                    }
                    currentFragment.saved = true;
                    break;
                // upload failed
                case 8:
                    if (fragment.savingDialog != null && fragment.savingDialog.isShowing()) {
                        currentFragment.savingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onPenSelected(MyPenEnum penEnum, MyPenView penView) {
        boolean isBrushPaintEraser = (penEnum == MyPenEnum.Eraser);
        if (isBrushPaintEraser) {
            paintingView.setEraserMode(true);
            paintingView.setBrushName(EraserBrush.class.getName());
            colorSelectLayout.setVisibility(View.GONE);
        } else if (penEnum == MyPenEnum.BucketPainting) {
            paintingView.setBucketPaintMode(true);
            paintingView.setBrushName(penEnum.getClassName());
            colorSelectLayout.setVisibility(View.VISIBLE);
        } else if (penEnum == MyPenEnum.Bucket) {
            paintingView.setBucketMode(true);
        } else {
            paintingView.setBrushName(penEnum.getClassName());
            paintingView.setBucketPaintMode(false);
            colorSelectLayout.setVisibility(View.VISIBLE);
        }
        for (MyPenView pen : penViews) {
            pen.setSelect(false);
        }
        selectedPen = penView;

        if (!isBrushPaintEraser) {
            paintingView.setPaintColor(selectedPen.getColor(), (selectedPen.getColor() == 0xFFFFFFFF));
        }
        selectedPen.setSelect(true);
        return false;
    }

    @Override
    public void onPaintEdited() {
        saved = false;
        canSave = true;
        updateSaveButton();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onColorChanged(int idx, int color) {
        selectedColor = color;
        for (MyPenView pen : penViews) {
            pen.setColor(color);
        }
        paintingView.setPaintColor(color, (color == 0xFFFFFFFF));
    }


    /**
     * Carries no allowed values and is dropped after compilation; it only marks which ints are
     * mode values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    /**
     * The pending id is recorded before the dialog is shown. The dialog is built once and reused;
     * its click closes both the dialog and the page.
     */
    public void showPermissionDialog(int id) {
        pendingAction = id;
        if (permissionDialog == null) {
            permissionDialog = new LoginDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    permissionDialog.dismiss();
                    finishActivity();
                }
            }, "");
        }
        permissionDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Router.getInstance().inject(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        paintingView.release();
        if (bucketPen != null) {
            PaintConfig paintConfig = BrushFactory.getBrush(mActivity, bucketPen.getPenName());
            if (paintConfig != null) paintConfig.release();
        }
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);

        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
            savingDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.setListener(null);
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * EventBus delivers this on the main thread by its method-name rule. On success the pending
     * save is replayed with finish=false, even for action 7, and then cleared. A failed login only
     * shows a toast.
     */
    public void onEventMainThread(LoginEvent event) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (event.success) {
            if (pendingAction != 0) {
                showSavingAndSave(pendingAction, false);
                pendingAction = 0;
            }
        } else {
            ToastUtil.showMessage("登录失败");
        }
    }

}
