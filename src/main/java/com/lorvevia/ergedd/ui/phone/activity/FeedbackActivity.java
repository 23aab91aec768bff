/*
 * Shows the user's past feedback in a paged list and hosts a fragment for writing new feedback
 * with attached photos. onCreate finds the views, sets up the adapter and loads the first page,
 * and scrolling near the end loads more through fetchFeedback, which isLoading and noMoreData
 * guard. Tapping tvFeedback shows FeedbackFragment, which calls back to pick a photo, after a
 * storage permission check, or to report a successful submit, which reloads page 1 and removes the
 * fragment. Each picked image Uri is resolved to a file path, added to selectedImages and pushed
 * to the fragment; the list is cleared when the fragment is dismissed.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.FeedbackItemModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.FeedbackAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.FeedbackFragment;
import com.lorvevia.ergedd.view.CommonTextView;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.router.Router;
import app.course.listener.ItemBinder;
import app.util.DeviceInfo;
import app.util.ToastUtil;
import app.tracking.ViewClickTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/feedback")
public class FeedbackActivity extends UIBaseActivity implements ItemBinder, FeedbackFragment.FeedbackCallback {

    /**
     * Launches this screen with no extras; the list always starts from the first page.
     */
    public static void start(Context context) {
        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
        context.startActivity(feedbackIntent);
    }


    /**
     * Matched in onActivityResult to recognise the gallery pick result.
     */
    private static final int REQUEST_CODE_CHOOSE = 10002;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission answer.
     */
    private static final int REQUEST_CODE_PERMISSION_TO_PICTURE = 10003;

    /**
     * The 1-based page to request next. A refresh requests page 1, and every successful response
     * sets it past the page received.
     */
    public int page = 1;
    /**
     * Set when a page comes back empty and reset on refresh; while true, scrolling requests no
     * further pages.
     */
    public boolean noMoreData;
    /**
     * True from the start of a request until its response, so fetchFeedback ignores calls that
     * would overlap it.
     */
    public boolean isLoading;
    public View tvFeedback;
    public RecyclerView rvList;
    public FeedbackAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LinearLayout errorLayout;
    public ImageView errorImage;
    public CommonTextView errorText;
    public ProgressBar progressBar;

    /**
     * The same list instance is handed to the fragment after every add, and it is cleared when the
     * fragment is dismissed.
     */
    public List<File> selectedImages = new ArrayList<>();
    /**
     * Assigned only in showFragment, so it stays null until the fragment has been shown once; the
     * null checks below rely on that to tell whether it was ever shown.
     */
    public FragmentManager fragmentManager;
    public FeedbackFragment feedbackFragment;
    public LinearLayout permissionLayout;


    public final void appendFeedbackList(List<FeedbackItemModel> list){
        adapter.addItems(list);
    }

    /**
     * Replaces the container content and tags the fragment with its class name, which is the tag
     * getOrCreateFragment and the dismiss checks look up; commitAllowingStateLoss lets this run
     * even after the state has been saved.
     */
    public void showFragment(UIBaseFragment fragment) {
        if (fragment != null) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(getFragmentContainerId(), fragment, fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A null path means the Uri could not be resolved, and the user gets a toast instead of an
     * added file.
     */
    public final void addSelectedImage(String imagePath) {
        if (imagePath != null) {
            selectedImages.add(new File(imagePath));
            if (feedbackFragment != null) {
                feedbackFragment.setImages(selectedImages);
            }
        } else {
            ToastUtil.showMessage(AppContextHolder.getApplication().getString(R.string.acquire_photo_fail));
        }
    }


    /**
     * Returns the DATA column of the first row matching the selection, or null when the query
     * returns no cursor or no rows; the cursor is closed in finally even if reading fails.
     */
    public final String queryDataPath(Uri uri, String selection) {
        String rtPath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rtPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return rtPath;
    }

    public <T extends UIBaseFragment> T getFragment(Class clazz) {
        return getOrCreateFragment(clazz, null);
    }

    /**
     * Reuses a fragment already attached under the class-name tag; otherwise creates one through
     * its no-argument constructor and applies the bundle only to that new instance. Any creation
     * failure becomes a RuntimeException.
     */
    public <T extends UIBaseFragment> T getOrCreateFragment(
            Class clazz, Bundle bundle) {
        UIBaseFragment sf = (UIBaseFragment) getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (sf == null) {
            try {
                sf = (UIBaseFragment) Class.forName(clazz.getName()).newInstance();
                sf.setArguments(bundle);
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + clazz.getName());
            }
        }
        return (T) sf;
    }


    public final int getFragmentContainerId() {
        return R.id.fl_container;
    }

    /**
     * Resolves the picked Uri in one of three forms and passes the result to addSelectedImage; any
     * other authority or scheme leaves the path null, which produces the failure toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final void handleDocumentImage(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Example: a document id of "image:42" splits into "image" and "42", giving the
                // selection "_id=42" against external images.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The downloads document id must be a plain number; anything else throws
                    // NumberFormatException and is treated as an unresolved path.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryDataPath(contentUri, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = queryDataPath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        addSelectedImage(imagePath);
    }

    /**
     * Used below KitKat, where the returned Uri can be queried directly.
     */
    public final void handleLegacyImage(Intent data) {
        Uri uri = data.getData();
        String imagePath = queryDataPath(uri, null);
        addSelectedImage(imagePath);
    }

    /**
     * Also hides the spinner's parent container, so neither the loading indicator nor its wrapper
     * stays on screen behind the empty message.
     */
    public final void showEmptyView() {
        rvList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(R.string.no_question_deal_with);
        errorImage.setImageResource(R.drawable.feedback_empty_list_icon);
        ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
    }

    public final void fetchFeedback(boolean isRefresh){
        if (isLoading) {
            return;
        }
        requestFeedback(isRefresh);
    }

    /**
     * Failures to start the picker, such as no app handling the request, are swallowed and nothing
     * happens.
     */
    public final void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE);
        } catch (Exception e) {
        }
    }

    public final void requestFeedback(final boolean isRefresh) {
        // A refresh always asks for page 1; otherwise the page field decides.
        final int requestPage = isRefresh ? 1 : page;

        isLoading = true;
        // Pages hold 20 items.
        Api.getDeviceServiceStatic().getFeedback(requestPage, 20).enqueue(new BaseApiListener<List<FeedbackItemModel>>() {
            @Override
            public void onApiSuccess(List<FeedbackItemModel> data) {
                isLoading = false;
                try {
                    if (isRefresh) {
                        noMoreData = false;
                    }
                    // An empty page ends paging; on refresh it also drops the old items, and the
                    // empty view appears only when nothing is left in the list.
                    if (data == null || data.size() == 0) {
                        noMoreData = true;
                        if (isRefresh) {
                            adapter.clearItems();
                        }
                        if (adapter.getItemCount() == 0) {
                            showEmptyView();
                        }
                    }

                    // A refresh replaces the list, while a later page is appended unless the list
                    // is still empty, in which case it is shown as the first content.
                    if (data != null && data.size() > 0) {
                        if (isRefresh) {
                            adapter.clearItems();
                            showFeedbackList(data);
                        } else {
                            if (adapter.getItemCount() == 0) {
                                showFeedbackList(data);
                            } else {
                                appendFeedbackList(data);
                            }
                        }
                    }

                    // Runs for empty pages too: requesting page 3 sets page to 4, and a refresh
                    // sets it to 2.
                    page = requestPage + 1;

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                try {
                    isLoading = false;
                    ToastUtil.showMessage(error.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the whole adapter content and switches the list back into view.
     */
    public final void showFeedbackList(List<FeedbackItemModel> data){
        adapter.replaceItems(data);
        rvList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        ((ViewGroup)progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Reuses an attached fragment when there is one and registers this activity as its callback
     * before showing it.
     */
    public final void openFeedbackFragment() {
        feedbackFragment = getFragment(FeedbackFragment.class);
        feedbackFragment.setListener(this);
        showFragment(feedbackFragment);
    }

    @Override
    public void bindItem(View view, Object data, int position) {

    }


    @Override
    public void onPhotoPickRequested() {
        try {
            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (DeviceInfo.isHuaweiOrHonor()) {
                    permissionLayout.setVisibility(View.VISIBLE);
                }
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_TO_PICTURE);
            } else {
                openGallery();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackRequested(UIBaseFragment fragment) {
        if (null != selectedImages && !selectedImages.isEmpty()) {
            selectedImages.clear();
        }
        if (fragmentManager != null && fragmentManager.findFragmentByTag(fragment.getClass().getName()) != null) {
            try {
                fragmentManager
                        .beginTransaction()
                        .remove(feedbackFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }



    @Override
    public void onSubmitSucceeded() {
        fetchFeedback(true);
        if (feedbackFragment != null) {
            onBackRequested(feedbackFragment);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            // 判断手机系统版本号
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4及以上系统使用这个方法处理图片
                handleDocumentImage(data);
            } else {
                // 4.4以下系统使用这个方法处理图片
                handleLegacyImage(data);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_feedback_layout);
        applyDarkStatusBar();
        findViewById(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.white));

        tvFeedback = findViewById(R.id.tv_feedback);
        rvList = (RecyclerView) findViewById(R.id.rv_list);

        ImageView ivBack = findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                FeedbackActivity.this.onBackPressed();
            }
        });

        CommonTextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText(R.string.advise_and_feedback);

        hideSplitView();

        permissionLayout = (LinearLayout) findViewById(R.id.permission_notification_layout);
        CommonTextView title = (CommonTextView) findViewById(R.id.permission_notification_title);
        CommonTextView tip = (CommonTextView) findViewById(R.id.permission_notification_tip);
        title.setText(R.string.album_permission_title);
        tip.setText(R.string.album_permission_tips);

        adapter = new FeedbackAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        errorLayout = (LinearLayout) findViewById(R.id.img_network_error_layout);
        errorImage = (ImageView) findViewById(R.id.img_network_error_default);
        errorText = (CommonTextView) findViewById(R.id.text_network_error);

        progressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                openFeedbackFragment();
            }
        });

        // Loads the next page when scrolling down with the last visible row within the final two
        // rows; for example, with 20 rows, last visible index 18 meets 18 >= 20 - 2 and triggers a
        // load.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!noMoreData && !isLoading && (lastVisibleItemPosition >= totalItemCount - 2) && dy > 0) {
                    fetchFeedback(false);
                }
            }
        });

        // The first load goes through the non-refresh path, which uses page, still 1 at this
        // point.
        fetchFeedback(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment handles the back key first; if it does not consume the key and is attached,
        // it is dismissed and the activity stays open, otherwise the activity finishes. The key is
        // reported as not handled in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (feedbackFragment == null
                    || !feedbackFragment.handleBackKey(keyCode, event)) {
                if (fragmentManager != null && feedbackFragment != null && fragmentManager.findFragmentByTag(feedbackFragment.getClass().getName()) != null) {
                    onBackRequested(feedbackFragment);
                    selectedImages.clear();
                    return false;
                }
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_TO_PICTURE) {
            permissionLayout.setVisibility(View.GONE);
            // The gallery opens only when both permissions are granted, in the order requested; an
            // empty or short result, such as from an interrupted request, is treated as a denial.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                ToastUtil.showToast(R.string.permission_denied_you_cant_open_photo);
            }
        }
    }
}
