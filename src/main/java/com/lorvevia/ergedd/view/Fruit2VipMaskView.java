/*
 * Overlay that offers the VIP purchase page to users who are not logged-in VIPs. refreshVisibility
 * sets visibility from login and VIP status plus the flag set by setVisible, logs a show event,
 * and binds the button that opens the purchase page with the labels from setEventParams.
 * fetchUserInfo reloads the user and refreshes on success, and the loading flag keeps requests
 * from overlapping.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.track.TrackSdk;

import app.tracking.ViewClickTracker;
import app.util.AppUtils2;
import app.util.LoginManager;

public class Fruit2VipMaskView extends FrameLayout {

    public String eventLabel;
    public String eventValue;
    public String vipPageSource;

    public boolean visibleFlag;
    public boolean loading;
    public Context context;

    public Fruit2VipMaskView(@NonNull Context context) {
        this(context, null);
    }

    public Fruit2VipMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Fruit2VipMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // setOnClickListener makes the view clickable even with a null listener, so the mask takes
        // touches meant for views beneath it.
        setOnClickListener(null);
    }

    public void fetchUserInfo(){
        // When logged out, nothing is requested and visibility is left unchanged.
        if(AppUtils2.isLoggedIn()){
            if(loading){
                return;
            }
            loading = true;
            LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
                @Override
                public void onFailure(ApiErrorMessage e) {
                    // Failure only clears the flag so a later call can retry; visibility is not
                    // refreshed.
                    loading = false;
                }

                @Override
                public void onSuccess(User data) {
                    loading = false;
                    refreshVisibility();
                }
            });
        }

    }

    public void refreshVisibility(){
        boolean shouldHideBuy = AppUtils2.isLoggedIn()&&User.isVip();
        if(shouldHideBuy){
            setVisibility(View.GONE);
        }else{
            // The mask is shown when visibleFlag is false and hidden when it is true; each refresh
            // that shows it logs another show event.
            setVisibility(!visibleFlag?View.VISIBLE:View.GONE);
            if(!visibleFlag) {
                TrackSdk.onEvent("buy", "buypage_show", "interaction", eventLabel, eventValue);
            }
            // Requires the button among this view's children; the listener is replaced on every
            // refresh.
            findViewById(R.id.tv_fruit_to_vip_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    openBuyPage();
                }
            });
        }
    }

    public void setEventParams(String eventLabel,String eventValue,String vipPageSource){
        this.eventLabel = eventLabel;
        this.eventValue = eventValue;
        this.vipPageSource = vipPageSource;
    }

    public void openBuyPage(){
        if(context==null){
            return;
        }
        AppUtils2.startVipPayment(context,vipPageSource, "interaction",eventLabel, eventValue);
    }

    public void setVisible(String visible) {
        // Only the exact string "1" sets the flag; null or anything else leaves the mask visible
        // to non-VIP users.
        this.visibleFlag = "1".equals(visible);
        refreshVisibility();
    }
}
