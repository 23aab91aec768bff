/*
 * A feedback form that collects a question, phone number, contact name and gender, and sends them
 * with any attached pictures. The submit button is enabled only once all four inputs hold a value.
 * submitForm fills a FeedbackModel from the inputs; if pictures were supplied it compresses them
 * with Luban on an IO thread, uploads them as multipart parts, stores the returned list in the
 * model, and then hands off to submitFeedback, which posts the model as JSON. The host supplies
 * pictures through setImages and is told about back taps, successful submits and photo-pick
 * requests through FeedbackCallback. A global layout listener on the window's decor view is added
 * in initView and removed in onDestroyView, and it moves the submit button above the soft
 * keyboard.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.FeedbackModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.util.decoration.SpacingDecoration;
import com.lorvevia.ergedd.view.CommonRadioButton;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.adapter.FeedbackDialogAdapter;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.course.listener.ItemBinder;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ToastUtil;
import app.main.base.widget.text.SimpleTextWatcher;
import com.blankj.utilcode.util.GsonUtils;
import com.bytedance.applog.tracker.Tracker;
import top.zibin.luban.Luban;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackFragment extends UIBaseFragment implements View.OnClickListener, ItemBinder, ViewTreeObserver.OnGlobalLayoutListener {
    public ProgressBar progressBar;
    public CommonTextView submitButton;
    public EditText suggestEdit;
    public EditText phoneEdit;
    public EditText contactEdit;
    public CommonRadioButton maleRadio;
    public CommonRadioButton femaleRadio;
    /**
     * Selected gender: 0 until a radio button is checked, 1 for rb_male, 2 for rb_female.
     * submitFeedback reads it through feedbackModel.sex.
     */
    public int gender = 0;

    /**
     * Readiness flags set by the three text watchers and the gender listener in initView.
     * updateSubmitEnabled combines them, so all four must be true before submit is enabled.
     */
    public boolean hasQuestion;
    public boolean hasPhone;
    public boolean hasContact;
    public boolean hasGender;

    public CommonTextView lengthText;
    public FeedbackModel feedbackModel;

    public FeedbackDialogAdapter adapter;
    public FeedbackCallback listener;
    public View decorView;

    /**
     * The host's list as passed to setImages, kept by reference. It is the list that gets
     * compressed and uploaded, while displayImages is only the adapter's copy, which may end in a
     * null placeholder.
     */
    public List<File> imageFiles;
    public final List<File> displayImages = new ArrayList<>();

    /**
     * Returns true only for the back key while isKeyboardShown reports an open keyboard. Every
     * other key, and back with the keyboard closed, returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return isKeyboardShown();
        }
        return false;
    }

    public void setListener(FeedbackCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(View itemView, Object item, int position) {
        if (listener != null) {
            listener.onPhotoPickRequested();
        }
    }

    /**
     * A null list is ignored, so earlier pictures stay. For example, two files give [f1, f2, null]
     * and three give [f1, f2, f3] with no placeholder. This needs adapter, so it must be called
     * after initView.
     */
    public void setImages(List<File> files) {
        if (files == null) {
            return;
        }
        imageFiles = files;
        displayImages.clear();
        // A trailing null slot is shown while fewer than three images are picked
        if (files.size() < 3) {
            displayImages.addAll(files);
            displayImages.add(null);
        } else {
            displayImages.addAll(files);
        }
        adapter.setFiles(displayImages);
    }

    /**
     * Progress is shown and the button made unclickable first, so a second tap cannot start a
     * parallel submit. Every success and failure path below undoes both. Empty inputs leave their
     * model fields unset.
     */
    @SuppressLint("CheckResult")
    public final void submitForm() {
        setProgressVisibility(View.VISIBLE);
        submitButton.setClickable(false);
        feedbackModel = new FeedbackModel();
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            feedbackModel.phone = phoneEdit.getText().toString();
        }

        if (!TextUtils.isEmpty(contactEdit.getText())) {
            feedbackModel.contact_name = contactEdit.getText().toString();
        }

        if (!TextUtils.isEmpty(suggestEdit.getText())) {
            feedbackModel.question = suggestEdit.getText().toString();
        }

        feedbackModel.sex = gender;

        if (imageFiles != null && imageFiles.size() > 0) {
            // The map runs on Schedulers.io because observeOn comes before it, and the result is
            // delivered on the main thread. doOnError restores the UI and shows a failure toast
            // when compression throws. onErrorResumeNext then ends the stream quietly, so the
            // error never reaches subscribe, which has no error consumer.
            Flowable.just(imageFiles).observeOn(Schedulers.io()).map(new io.reactivex.functions.Function<List<File>, List<File>>() {
                @Override
                public List<File> apply(List<File> files) throws IOException {
                    Luban.Builder compressor = Luban.with(mActivity);
                    compressor.load(files);
                    return compressor.get();
                }

            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            submitButton.setClickable(true);
                            setProgressVisibility(View.GONE);
                            ToastUtil.showMessage(AppContextHolder.getApplication().getString(R.string.submit_failed));
                        }
                    }).onErrorResumeNext(Flowable.<List<File>>empty())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> files) {
                            // Null entries are skipped when building the parts. If nothing usable
                            // remains, the feedback is posted without images instead of making an
                            // empty upload.
                            Map<String, RequestBody> parts = buildRequestBodies(files);
                            if (parts.isEmpty()) {
                                submitFeedback();
                            } else {
                                Api.getDeviceServiceStatic().uploadImages(parts).
                                        enqueue(new BaseApiListener<List<String>>() {

                                            @Override
                                            public void onApiSuccess(List<String> data) {
                                                // The strings returned by the upload become the
                                                // model's image list before the post.
                                                feedbackModel.images = data;
                                                submitFeedback();
                                            }

                                            @Override
                                            public void onApiFailure(ApiErrorMessage error) {
                                                // On upload failure the feedback itself is never
                                                // posted. Only the UI is restored, so the user can
                                                // try again.
                                                ToastUtil.showMessage(error.getMessage());
                                                submitButton.setClickable(true);
                                                setProgressVisibility(View.GONE);
                                            }
                                        });
                            }

                        }
                    });
        } else {
            submitFeedback();
        }
    }

    /**
     * contact is rebuilt from contact_name on every call, so running it again never appends the
     * suffix twice. For example, contact_name "Li" with sex 1 gives "Li先生", sex 2 gives "Li女士",
     * and sex 0 leaves it as "Li".
     */
    public final void submitFeedback() {
        feedbackModel.contact = feedbackModel.contact_name;
        if (feedbackModel.sex == 1) {
            feedbackModel.contact += "先生";
        }else if (feedbackModel.sex == 2){
            feedbackModel.contact += "女士";
        }
        Api.getDeviceServiceStatic().postFeedback(GsonUtils.toJson(feedbackModel)).
                enqueue(new BaseApiListener<Void>() {

                    @Override
                    public void onApiSuccess(Void data) {
                        // On success the button becomes clickable again, the host is notified
                        // through onSubmitSucceeded, and then the progress overlay is hidden.
                        submitButton.setClickable(true);
                        ToastUtil.showMessage(AppContextHolder.getApplication().getString(R.string.submit_success));
                        if (listener != null) {
                            listener.onSubmitSucceeded();
                        }
                        setProgressVisibility(View.GONE);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        submitButton.setClickable(true);
                        setProgressVisibility(View.GONE);
                        ToastUtil.showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Each key closes the quoted part name and appends a filename attribute, so that a
     * Content-Disposition header built from it names the file too. Because the keys come from file
     * names, two files with the same name map to one key and the later one wins.
     */
    public final HashMap<String, RequestBody> buildRequestBodies(List<File> files) {
        HashMap<String, RequestBody> parts = new HashMap<>();
        for (File file : files) {
            if (file != null) {
                parts.put("files[]\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        return parts;
    }

    /**
     * The keyboard counts as shown when the visible frame ends above two thirds of the decor
     * height. For example, a height of 1800 gives 1800 * 2 / 3 = 1200, and a frame bottom of 1000
     * returns true. The multiplication comes first so integer division does not cut the threshold
     * short.
     */
    public final boolean isKeyboardShown() {
        final int rootViewHeight = mActivity.getWindow().getDecorView().getHeight();
        final Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rootViewHeight * 2 / 3 > rect.bottom;
    }

    /**
     * The parent is hidden or shown along with the bar, so the whole overlay container appears and
     * disappears together.
     */
    public final void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        ((ViewGroup) progressBar.getParent()).setVisibility(visibility);
    }

    public final void updateSubmitEnabled() {
        // The non-short-circuit & gives the same result as && here: one false flag disables the
        // button.
        this.submitButton.setEnabled(hasQuestion & hasContact & hasPhone & hasGender);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Only the submit button routes here; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_submit:
                submitForm();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_layout;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        // The decor view is kept so that onGlobalLayout can measure it and onDestroyView can
        // unregister this listener from the same observer.
        decorView = mActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        View topBar = view.findViewById(R.id.top_bar);
        topBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView backView = topBar.findViewById(R.id.title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onBackRequested(FeedbackFragment.this);
                }
            }
        });
        CommonTextView bigTitleView = topBar.findViewById(R.id.title_text);
        bigTitleView.setText(R.string.submit_feedback_or_adjust);

        suggestEdit = view.findViewById(R.id.et_suggest);
        RecyclerView photoList = view.findViewById(R.id.photo_list);
        phoneEdit = view.findViewById(R.id.et_phone);
        contactEdit = view.findViewById(R.id.et_call);
        RadioGroup genderGroup = view.findViewById(R.id.rg_gender);
        maleRadio = view.findViewById(R.id.rb_male);
        femaleRadio = view.findViewById(R.id.rb_female);

        submitButton = view.findViewById(R.id.tv_submit);
        lengthText = view.findViewById(R.id.tv_et_length);
        progressBar = view.findViewById(R.id.pbar_network_error_loading);
        // This call needs progressBar, which is looked up just above it, so the two lines must
        // stay in this order.
        setProgressVisibility(View.GONE);
        submitButton.setOnClickListener(this);

        // Both radios start unchecked and gender at 0, so hasGender stays false until the user
        // picks one.
        maleRadio.setChecked(false);
        femaleRadio.setChecked(false);
        gender = 0;

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId) {
                Tracker.onCheckedChanged(group, checkedId);
                // The check reads the group's current checked id. Each branch swaps the text
                // colours and selected states, sets gender to 1 or 2, and re-evaluates the submit
                // button.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_male:
                        maleRadio.setTextColor(mActivity.getResources().getColor(R.color.white));
                        femaleRadio.setTextColor(mActivity.getResources().getColor(R.color.color_E4E2E2));
                        gender = 1;
                        maleRadio.setSelected(true);
                        femaleRadio.setSelected(false);
                        hasGender = true;
                        updateSubmitEnabled();
                        break;
                    case R.id.rb_female:
                        maleRadio.setTextColor(mActivity.getResources().getColor(R.color.color_E4E2E2));
                        femaleRadio.setTextColor(mActivity.getResources().getColor(R.color.white));
                        gender = 2;
                        maleRadio.setSelected(false);
                        femaleRadio.setSelected(true);
                        hasGender = true;
                        updateSubmitEnabled();
                        break;
                }
            }
        });

        // A three-column grid, matching the three-picture limit in setImages.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        photoList.addItemDecoration(new SpacingDecoration(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(0.0F), false));
        photoList.setLayoutManager(layoutManager);
        // The adapter starts with a null list until setImages supplies the files. Setting this
        // fragment as its ItemBinder routes item binds to bindItem, which asks the host for
        // photos.
        adapter = new FeedbackDialogAdapter(null);
        adapter.setListener(this);
        photoList.setAdapter(adapter);
        // The counter is filled once from the current text, for example "0" for an empty box, and
        // afterwards only by the watcher below.
        lengthText.setText(mActivity.getString(R.string.feedback_length, String.valueOf(suggestEdit.getText().length())));
        suggestEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Both length branches below show the same count: for an empty box the literal
                // "0", and otherwise the length, for example "12".
                hasQuestion = s != null && s.length() > 0;
                updateSubmitEnabled();
                if (TextUtils.isEmpty(s)) {
                    lengthText.setText(mActivity.getString(R.string.feedback_length, "0"));
                } else {
                    lengthText.setText(mActivity.getString(R.string.feedback_length, String.valueOf(s.length())));
                }
            }
        });

        // Keep the parent from stealing scroll gestures while the text box is being scrolled
        suggestEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the event itself, so its
                // scrolling and cursor placement keep working.
                return false;
            }
        });

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                hasPhone = s != null && s.length() > 0;
                updateSubmitEnabled();
            }
        });

        contactEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                hasContact = s != null && s.length() > 0;
                updateSubmitEnabled();
            }
        });
    }

    /**
     * Implemented by the host. setListener stores it, and each call site checks it for null, so
     * none of the three methods is required to be wired.
     */
    public interface FeedbackCallback {
        void onBackRequested(UIBaseFragment fragment);

        void onSubmitSucceeded();

        void onPhotoPickRequested();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (decorView != null) {
            // onGlobalLayout dereferences decorView and submitButton, so the listener is removed
            // before the view is gone. Nulling decorView also keeps a second destroy from removing
            // it twice.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        int screenHeight = decorView.getHeight();
        // The height hidden below the visible frame, for example 2000 - 1200 = 800 px when a
        // keyboard is open.
        int keyboardHeight = screenHeight - visibleHeight;

        // Lift the submit button above the soft keyboard when it takes a quarter of the screen or more
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(40));
        // For example, with a root height of 2000 the threshold is 500: a keyboard of 800 becomes
        // an 800 px bottom margin, while a 50 px gap from a status bar stays under the threshold
        // and gets 16dp. New LinearLayout params replace the button's old ones on every layout
        // pass.
        if (keyboardHeight >= decorView.getRootView().getHeight() / 4) {
            buttonLayoutParams.setMargins(AppUtils2.dpToPx(36), AppUtils2.dpToPx(12), AppUtils2.dpToPx(36), keyboardHeight);
        } else {
            buttonLayoutParams.setMargins(AppUtils2.dpToPx(36), AppUtils2.dpToPx(12), AppUtils2.dpToPx(36), AppUtils2.dpToPx(16));
        }

        submitButton.setLayoutParams(buttonLayoutParams);
    }
}
