/*
 * Hosts the SVG colouring screen, with a painting canvas, a colour picker, undo and redo, and
 * save. onLazyLoad either shows the injected SvgItemBean directly or asks the presenter to fetch
 * one by svgId, and showSvg then configures the canvas and, in recolor mode, starts colour mode.
 * Saving first requires login. It snapshots the canvas on a background thread, writes a preview
 * file and uploads it. The MSG_* code chosen at the start is carried through showSavingDialog,
 * saveWork and uploadWork, then sent to MessageHandler, which decides whether to just show a tip
 * or to leave the page. hasSaved, canUndo, canRedo and canSave are shared flags that
 * refreshToolbar and onBackClicked read.
 */
package com.lorvevia.ergedd.ui.color.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.ui.base.BaseFragment;
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean;
import com.lorvevia.ergedd.ui.color.view.PaintBottomColorView;
import com.lorvevia.ergedd.ui.color.view.PaintingView;
import com.lorvevia.ergedd.ui.color.view.ScaleChildFrameLayout;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import app.core.AppContextHolder;
import app.event.LoginEvent;
import app.event.SaveEvent;
import app.router.Router;
import app.common.core.module.paint.listener.PaintPageView;
import app.shared.core.feature.paint.contract.PaintingListener;
import com.lorvevia.ergedd.ui.color.listener.ColorChangeListener;
import app.common.core.module.paint.callback.PaintViewCallback;
import app.shared.core.feature.paint.presenter.DrawPresenter;
import app.common.core.module.paint.utils.DrawFileUtils;
import app.shared.core.feature.paint.widget.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.ToastUtil;
import app.shared.core.ui.dialog.LoginDialog;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/home/paintFragment")
public class PaintFragment extends BaseFragment<DrawPresenter> implements PaintPageView, PaintViewCallback, PaintingListener {


    @Override
    public void onSvgInfoReady(SvgItemBean item) {
        // Takes the fetched item and runs the same setup that onLazyLoad uses for an injected
        // bean.
        this.mSvgItemBean = item;
        showSvg();
    }

    /**
     * Requires mSvgItemBean to be non-null. The order matters: paintMode is set before getMode is
     * read, and setupColorPicker fills currentColor before applyPaintMode restores it.
     */
    public final void showSvg() {
        SvgItemBean item = mSvgItemBean;
        mSvgResId = item.svgSrc;
        mSvgId = item.id;


        // Copies the injected (or onLazyLoad-forced) mode into paintMode, which getMode reads from
        // here on.
        setPaintMode(mode);

        //画布
        mPaintingView.setPaintScale("1");
        mPaintingView.setColorMode(MODE_RECOLOR == getMode());
        mPaintingView.setPaintingListener(this);

        //颜色工具栏
        setupColorPicker();
        //画笔模式
        applyPaintMode(getMode());


        if (getMode() == MODE_RECOLOR) {
            // Recolor mode with neither a saved work nor an SVG source has nothing to show, so the
            // page closes.
            if (TextUtils.isEmpty(mWorkId) && TextUtils.isEmpty(mSvgResId)) {
                finishActivity();
                return;
            }
            //恢复编辑，查看
            if (!TextUtils.isEmpty(mWorkId)) {
                if (edit) {
                    mPaintingView.setPainting(mWorkId);
                }
            }

            // A non-empty svgId means the item came through requestSvg, so the synchronising
            // setter is used. An injected bean takes the plain setSvgResId branch, and both
            // branches then enter colour mode.
            if (!TextUtils.isEmpty(svgId) && !TextUtils.isEmpty(mSvgResId)) {
                mPaintingView.setSvgResIdAndSync(mSvgResId);
                enterColorMode();
                return;
            } else if (!TextUtils.isEmpty(mSvgResId)) {
                mPaintingView.setSvgResId(mSvgResId);
                enterColorMode();
            }
        } else {
            if (!TextUtils.isEmpty(mSvgResId)) {
                mPaintingView.setSvgResId(mSvgResId);
            } else {
                finishActivity();
            }
        }
    }


    /**
     * SOURCE retention means this only lets lint check arguments such as onModeChanged's. Nothing
     * of it reaches the bytecode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_GRAY_PAINT, MODE_ORIGIN, MODE_RECOLOR})
    public @interface Mode {
    }

    public static final int MODE_GRAY_PAINT = 0;
    public static final int MODE_ORIGIN = 1;
    public static final int MODE_RECOLOR = 2;

    /**
     * These codes double as the "what to do after upload" token passed into saveWork and
     * uploadWork. All of them are non-zero, so pendingMode 0 can mean "no save pending".
     */
    private static final int MSG_PAINT_MODE_ON = 3;
    private static final int MSG_SAVE_DIALOG_DISMISS = 4;
    private static final int MSG_EXIT_PAINT = 6;
    private static final int MSG_EXIT_PAINT_RESET = 7;
    private static final int MSG_SAVE_DIALOG_DISMISS2 = 8;

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive, and messages
     * arriving after it is collected are dropped.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<PaintFragment> fragmentRef;
        public PaintFragment mPaintFragment;

        public MessageHandler(PaintFragment paintFragment) {
            this.fragmentRef = new WeakReference<>(paintFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == fragmentRef.get()) {
                return;
            }
            mPaintFragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_PAINT_MODE_ON:
                    mPaintFragment.mPaintingView.startColorMode();
                    break;
                case MSG_SAVE_DIALOG_DISMISS:
                    if (null != mPaintFragment.progressDialog && mPaintFragment.progressDialog.isShowing()) {
                        mPaintFragment.progressDialog.dismiss();
                    }

                    // Marks the work as saved so that a later back press leaves without a prompt.
                    mPaintFragment.hasSaved = true;
                    mPaintFragment.showSavedTip();
                    break;
                case MSG_EXIT_PAINT:
                    if (null != mPaintFragment.progressDialog && mPaintFragment.progressDialog.isShowing()) {
                        mPaintFragment.progressDialog.dismiss();
                    }
                    mPaintFragment.finishActivity();
                    break;
                case MSG_EXIT_PAINT_RESET:
                    if (null != mPaintFragment.progressDialog && mPaintFragment.progressDialog.isShowing()) {
                        mPaintFragment.progressDialog.dismiss();
                    }
                    // Setting hasSaved before onBackClicked makes that call take a finishActivity
                    // branch, so a confirmed save-and-exit closes the page once the upload
                    // succeeds.
                    mPaintFragment.hasSaved = true;
                    mPaintFragment.onBackClicked();
                    break;
                // Sent on save or upload failure. It only closes the progress dialog and leaves
                // hasSaved unchanged.
                case MSG_SAVE_DIALOG_DISMISS2:
                    if (null != mPaintFragment.progressDialog && mPaintFragment.progressDialog.isShowing()) {
                        mPaintFragment.progressDialog.dismiss();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public Handler mHandler = new MessageHandler(this);

    public String mSvgId;
    public String mSvgResId;

    @Autowired(name = "svg")
    public SvgItemBean mSvgItemBean;

    public String mWorkId;
    /**
     * Starts true, so a page that has not been edited exits without the save prompt until
     * onPaintEdited clears it.
     */
    public boolean hasSaved = true;

    public boolean canUndo = false;
    public boolean canRedo = false;
    public boolean canSave = false;


    public ImageView mBackBtn;
    public ImageView mUndo;
    public ImageView mRedo;
    public ImageView ok;
    public PaintingView mPaintingView;
    public boolean mHasNotch;

    public ProgressDialog progressDialog;
    public int currentColor = Color.WHITE;
    public int mDrawMode;

    public PaintBottomColorView colorView;
    /**
     * Separate from mDrawMode. This field is read through getMode, while back handling and
     * snapshots read mDrawMode.
     */
    public int paintMode = MODE_GRAY_PAINT;

    public ConfirmDialog exitDialog;

    public DrawPresenter presenter3 = new DrawPresenter();

    public RelativeLayout toolsLayout;
    public ImageView bottomIconBg;
    public View penIcon;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_painting;
    }

    public void reportFillPage() { EventTracker.onPageStart(AppContextHolder.getApplication(), "fill.page");}

    public void reportPageExit() { EventTracker.onPageEnd(AppContextHolder.getApplication(), "fill.page");}

    public int getMode() {
        return paintMode;
    }

    public void setPaintMode(int mode) {
        paintMode = mode;
    }

    public LoginDialog tipDialog;

    /**
     * Holds the MSG_* code to save with once a LoginEvent reports success, and 0 when nothing is
     * waiting.
     */
    public int pendingMode;

    @Override
    public void onDataReady() {

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void initView(View root) {
        // The root must be focusable and focused for the key listener below to receive the back
        // key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is consumed, so one press triggers onBackClicked once. The
                // ACTION_DOWN returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackClicked();
                    return true;
                }
                return false;
            }
        });
        mBackBtn = root.findViewById(R.id.toolbar_back);
        mUndo = root.findViewById(R.id.toolbar_undo);
        // Undo and redo start hidden. refreshToolbar only toggles their enabled state, not their
        // visibility.
        mUndo.setVisibility(View.INVISIBLE);
        mRedo = root.findViewById(R.id.toolbar_redo);
        mRedo.setVisibility(View.INVISIBLE);
        ok = root.findViewById(R.id.toolbar_ok);

        FrameLayout paintContainer = root.findViewById(R.id.fl_container);

        toolsLayout = root.findViewById(R.id.tools_layout);
        bottomIconBg = root.findViewById(R.id.color_bottom_icon_bg);
        penIcon = root.findViewById(R.id.color_bottom_icon_pen);
        colorView = root.findViewById(R.id.color_select_view);

        RelativeLayout rlToolbarContainer = root.findViewById(R.id.toolbar_container);
        View rlSkyColor = root.findViewById(R.id.view_sky_color);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rlToolbarContainer.getLayoutParams();
        mHasNotch = ImmersionBar.hasNotchScreen(mActivity);
        // On notched screens the toolbar moves down by 15dp and the sky-colour strip is shown
        // behind it.
        if (mHasNotch) {
            int topMargin = DensityUtils.dp2px(15);
            params.topMargin = topMargin;
            rlSkyColor.setVisibility(View.VISIBLE);
            rlToolbarContainer.setLayoutParams(params);
        }

        // 画布
        ScaleChildFrameLayout paintChildFrameLayout = root.findViewById(R.id.paint_container);
        View iconReset = root.findViewById(R.id.icon_reset);
        iconReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintChildFrameLayout.resetPainting();
            }
        });

        // Must run after mUndo, mRedo and ok are found, because refreshToolbar dereferences them.
        refreshToolbar();
        adjustToolsLayout();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        mUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUndoState();
            }
        });
        mRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRedoState();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });

        mPaintingView = root.findViewById(R.id.painting_view);
        // The canvas reports back through this fragment's PaintViewCallback and PaintingListener
        // methods.
        mPaintingView.setPaintViewInterface(this);
    }

    /**
     * Measures the space left below the top area and compacts the tools row when it is short. For
     * example, with dp2px as identity, a 360px screen and a 24px status bar give 360 - 146 - 24 =
     * 190 < 210, so the icons are hidden and the row becomes 156dp tall.
     */
    public final void adjustToolsLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolsLayout.getLayoutParams();
        int topSpace = DensityUtils.dp2px(mHasNotch ? 161 : 146);
        int bottomSpace = DensityUtils.getScreenHeight() - topSpace - DensityUtils.getStatusBarHeight();
        if (bottomSpace < DensityUtils.dp2px(210)) {
            bottomIconBg.setVisibility(View.GONE);
            penIcon.setVisibility(View.GONE);
            layoutParams.height = DensityUtils.dp2px(156);
            toolsLayout.setLayoutParams(layoutParams);
        }
    }

    public final void setupColorPicker() {
        // Each pick updates the stored colour, the canvas brush and the picker's own display
        // together.
        colorView.setOnColorChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int position, int color) {
                currentColor = color;
                mPaintingView.setColor(currentColor);
                colorView.setColor(color);
            }
        });
        // Seeds currentColor from the picker so that applyPaintMode has a colour to restore before
        // the user picks one.
        currentColor = colorView.getCurrentColor();
    }

    @Override
    public void onLazyLoad() {
        // With no bean and no id there is nothing to load.
        if (mSvgItemBean == null && TextUtils.isEmpty(svgId)) {
            finishActivity();
        } else {
            // An svgId takes precedence over an injected bean. It forces recolor mode as a new,
            // unedited work, and the fetch uses presenter3, the same instance createPresenter
            // returns.
            if (!TextUtils.isEmpty(svgId)) {
                mode = MODE_RECOLOR;
                edit = false;
                presenter3.requestSvg(svgId);
            } else {
                // An injected bean needs both an id and a source, otherwise the page closes.
                if (mSvgItemBean != null && !TextUtils.isEmpty(mSvgItemBean.id) && mSvgItemBean.svgSrc != null) {
                    showSvg();
                } else {
                    finishActivity();
                }
            }
        }
    }

    @Override
    public void onSvgLoadFailed() {
        ToastUtil.showToast(R.string.paint_load_svg_fail);
        finishActivity();
    }

    @Override
    public void onPaintLoadFailed() {
        ToastUtil.showToast(R.string.paint_load_svg_fail);
        finishActivity();
    }

    public final void startColorMode() {
        mPaintingView.setColorMode(true);
        onModeChanged(MODE_RECOLOR);
    }

    /**
     * Each mode switch clears undo and redo history flags. Starting colour mode on the canvas is
     * posted as a message, so it runs on a later main-loop pass after this setup.
     */
    public final void onModeChanged(@Mode int newMode) {
        canUndo = false;
        canRedo = false;
        refreshToolbar();
        applyPaintMode(newMode);

        if (MODE_RECOLOR == newMode) {
            mHandler.sendEmptyMessage(MSG_PAINT_MODE_ON);
        }
    }

    public final void applyPaintMode(int mode) {
        mDrawMode = mode;
        // Gray paint clears the brush and bucket modes and paints white. Every other mode turns on
        // bucket fill and restores the last picked colour.
        if (mode == MODE_GRAY_PAINT) {
            mPaintingView.setBrushName(null);
            mPaintingView.setBucketMode(false);
            //涂色模式
            mPaintingView.setBucketPaintMode(false);
            mPaintingView.setColor(Color.WHITE);

        } else {
            mPaintingView.setBucketMode(true);
            //恢复之前的颜色
            mPaintingView.setColor(currentColor);
        }
    }

    public final void refreshToolbar() {
        mUndo.setEnabled(canUndo);
        mRedo.setEnabled(canRedo);
        ok.setEnabled(canSave);
    }

    public final void enterColorMode() {
        startColorMode();
    }

    /**
     * Maps the canvas redo result to toolbar flags. A result of 1 only disables redo, 2 enables
     * undo and disables redo, 3 enables undo and keeps redo, and any other value changes nothing.
     */
    public final void refreshRedoState() {
        int state = mPaintingView.redo();
        if (state == 1) {
            canRedo = false;
            refreshToolbar();
        } else if (state == 2) {
            canUndo = true;
            canRedo = false;
            refreshToolbar();
        } else if (state == 3) {
            canUndo = true;
            refreshToolbar();
        }
    }

    /**
     * Mirrors refreshRedoState for undo. A result of 1 disables undo, 2 disables undo and enables
     * redo, and 3 enables redo.
     */
    public final void refreshUndoState() {
        int state = mPaintingView.undo();
        if (state == 1) {
            canUndo = false;
            refreshToolbar();
        } else if (state == 2) {
            canUndo = false;
            canRedo = true;
            refreshToolbar();
        } else if (state == 3) {
            canRedo = true;
            refreshToolbar();
        }
    }


    @Override
    public void onPaintEdited() {
        hasSaved = false;
        canUndo = true;
        canRedo = false;
        canSave = true;
        refreshToolbar();
    }

    public final void onBackClicked() {
        // Gray paint mode always leaves directly. The other two modes behave the same, prompting
        // only when there are unsaved edits.
        if (mDrawMode == MODE_GRAY_PAINT) {
            finishActivity();
        } else if (MODE_ORIGIN == mDrawMode) {
            if (hasSaved) {
                finishActivity();
            } else {
                onBackWhileEditing();
            }

        } else {
            if (hasSaved) {
                finishActivity();
            } else {
                onBackWhileEditing();
            }
        }
    }

    public final void onBackWhileEditing() {

        // Logged-in users get the save/exit choice. Logged-out users with a network get the login
        // dialog, with a save-then-exit pending. Without login or network, nothing happens and the
        // page stays open.
        if (AppUtils2.isLoggedIn()) {
            showExitDialog();
        } else if (!AppUtils2.isNoNetwork(mActivity)) {
            //调整登录
            showLoginDialog(MSG_EXIT_PAINT_RESET);
        }

    }

    /**
     * The dialog cannot be dismissed by touching outside it. It is closed later by a handler
     * message, on success or failure.
     */
    public final void showSavingDialog(int mode, boolean exit) {
        progressDialog = new ProgressDialog(context, R.style.BDAlertDialog);
        progressDialog.setMessage(getResources().getString(R.string.saving));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        saveWork(mode, exit);
    }

    public final void showSavedTip() {
        ToastUtil.showMessage("已保存，可在 我的->作品 中查看");
    }

    public final void onSave() {
        EventTracker.track("color", "save");
        if (AppUtils2.isLoggedIn()) {
            // Saving while staying on the page ends with MSG_SAVE_DIALOG_DISMISS, which shows the
            // saved tip.
            showSavingDialog(MSG_SAVE_DIALOG_DISMISS, false);
        } else if (!AppUtils2.isNoNetwork(mActivity)) {
            showLoginDialog(MSG_SAVE_DIALOG_DISMISS);
        }
    }

    public void saveWork(int mode, boolean exit) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                // The timestamp becomes both the work directory name and the new mWorkId.
                String id = "" + System.currentTimeMillis();

                File workDirFile = DrawFileUtils.getWorkDir(AppContextHolder.getApplication(), id);
                if (!workDirFile.exists()) {
                    workDirFile.mkdirs();
                }
                // 2 is MODE_RECOLOR, so the snapshot is taken in colour mode only for recolor
                // work.
                boolean isColorMode = 2 == mDrawMode;
                File previewFile = DrawFileUtils.getPreviewFile(AppContextHolder.getApplication(), id);
                bitmap = mPaintingView.createSnapshot(isColorMode);
                DrawFileUtils.saveBitmap(bitmap, previewFile);

                // When re-saving an edited work, the previous files are deleted. Setting edit and
                // mWorkId afterwards makes the next save replace this one.
                if (edit) {
                    DrawFileUtils.deleteWork(mWorkId);
                }
                edit = true;
                mWorkId = id;

                // uploadWork only enqueues the request, so onNext runs without waiting for the
                // upload result.
                uploadWork(mode, previewFile, mSvgId);
                emitter.onNext("");
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull String s) {
                // With exit set, the activity is finished right after the local save, whatever the
                // upload outcome.
                if (exit) {
                    finishActivity();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mHandler.sendEmptyMessage(MSG_SAVE_DIALOG_DISMISS2);
                ToastUtil.showMessage(context.getString(R.string.storage_is_not_enough));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void uploadWork(int mode, File pic, String svgId) {
        HashMap<String, RequestBody> params = new HashMap<>();

        // The key splices a filename clause after "image", so the part is sent as field image
        // carrying the preview file's name.
        params.put("image" + "\"; filename=\"" + pic.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), pic));
        params.put("id", RequestBody.create(MediaType.parse("multipart/form-data"), svgId));
        Api.getGameServiceStatic().postMultipart(Constants.SAVE_WORK, params).enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                mHandler.sendEmptyMessage(MSG_SAVE_DIALOG_DISMISS2);
                ToastUtil.showMessage("保存失败");
            }

            @Override
            public void onApiSuccess(Object response) {
                // On success, save is disabled and a SaveEvent is broadcast. The original MSG_*
                // code then decides whether to just show the tip or to leave the page.
                canSave = false;
                refreshToolbar();
                EventBus.getDefault().post(new SaveEvent());
                mHandler.sendEmptyMessage(mode);
            }
        });
    }

    /**
     * Confirm saves with exit set and MSG_EXIT_PAINT_RESET. The exit option leaves without saving.
     */
    public final void showExitDialog() {
        exitDialog = new ConfirmDialog(mActivity);
        exitDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                showSavingDialog(MSG_EXIT_PAINT_RESET, true);
            }

            @Override
            public void exit() {
                finishActivity();
            }
        });
        exitDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the progress dialog and the storage-error message in saveWork.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the arguments before any view work reads mode, edit or
        // svgId.
        Router.getInstance().inject(this);
        // Registration is what delivers LoginEvent to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (colorView != null) {
            colorView.destroy();
        }
        super.onDestroy();
    }


    public Context context;
    @Autowired(name = "mode")
    public int mode;

    @Autowired(name = "edit")
    public boolean edit;

    @Autowired(name = "svgId")
    public String svgId;

    public Bitmap bitmap;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPaintingView.release();

        mHandler.removeMessages(0);
        // Passing null clears every pending message and callback, so no handler case runs against
        // the released canvas.
        mHandler.removeCallbacksAndMessages(null);

        //去掉Dialog

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (null != exitDialog) {
            // Clearing the listener first means dismissing the dialog cannot trigger a save or a
            // finish.
            exitDialog.setListener(null);
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (null != tipDialog) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called on the main thread by EventBus. After a successful login, a pending save runs with
     * exit false. For a pending MSG_EXIT_PAINT_RESET, the page still closes through the handler
     * once the upload succeeds.
     */
    public void onEventMainThread(LoginEvent event) {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (event.success) {
            if (pendingMode != 0) {
                showSavingDialog(pendingMode, false);
                // Resetting to 0 stops a later login from repeating the same save.
                pendingMode = 0;
            }
        } else {
            ToastUtil.showMessage("登录失败");
        }
    }


    @Override
    public void onVisible() {
        super.onVisible();
        reportFillPage();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        reportPageExit();
    }

    @Override
    public DrawPresenter createPresenter() {
        return presenter3;
    }

    public final void finishActivity() {
        // The fragment may already be detached when a callback arrives, and then there is no
        // activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showLoginDialog(int index) {
        // Overwrites any earlier pending code, so only the latest request is saved after login.
        this.pendingMode = index;
        // The dialog is built once and reused. Its button dismisses it and closes the page.
        if (tipDialog == null) {
            tipDialog = new LoginDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                    finishActivity();
                }
            }, "");
        }
        tipDialog.show();
    }
}
