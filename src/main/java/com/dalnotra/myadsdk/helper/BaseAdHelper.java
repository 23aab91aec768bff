/*
 * Keeps per-slot retry and refresh timers for the ad helpers. Three maps keyed by slot index hold
 * the pending fail-retry timer, the pending refresh timer and the number of retry timers started
 * in a row. startNativeFailTimer schedules a reload after failedTime up to FAILED_COUNT times,
 * then resets the count instead of scheduling. startNativeSuccessTimer schedules a refresh after a
 * caller-given delay. onPause and onResume cancel and restart the stored timers, and destoryAD
 * cancels and clears everything and sets isDestory, which blocks new timers until
 * setDestory(false).
 */
package com.dalnotra.myadsdk.helper;

import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.LinearLayout;

import com.dalnotra.myadsdk.helper.listener.LoadAdTimeOutInterface;

import java.lang.ref.SoftReference;

public abstract class BaseAdHelper {

    /**
     * Checked only when a timer is about to be created; it does not stop timers that are already
     * running.
     */
    public boolean isDestory;
    /**
     * Delay in milliseconds before a failed slot is retried.
     */
    private long failedTime = 10100;
    /**
     * Compared with the stored count; once a slot's count reaches it, the next failure resets the
     * count instead of retrying.
     */
    public int FAILED_COUNT = 2;
    private ArrayMap<Integer, CountDownTimer> successTimeArrats = new ArrayMap<>();
    private ArrayMap<Integer, CountDownTimer> failTimeArrats = new ArrayMap<>();
    /**
     * Incremented each time a retry timer starts. It is cleared only when the limit is reached or
     * by destoryAD; in this code a successful load does not reset it.
     */
    private ArrayMap<Integer, Integer> failCountArrats = new ArrayMap<>();

    private void resetNativeFailCount(int index){
        try {
            if (failCountArrats != null && failCountArrats.containsKey(index)) {
                failCountArrats.remove(index);
            }
        }catch (Exception e){

        }
    }

    private void stopNativeFailTimer(int index) {
        try {
            //失败计时器
            if (failTimeArrats != null && failTimeArrats.containsKey(index)) {
                CountDownTimer mFailTimer = failTimeArrats.get(index);
                if (mFailTimer != null) {
                    mFailTimer.cancel();
                    // The entry is removed only when a non-null timer was found and cancelled.
                    failTimeArrats.remove(index);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized like startNativeSuccessTimer, which calls it while already holding the same
     * lock.
     */
    private synchronized void stopNativeSuccessTimer(int index) {
        try {
            //成功计时器
            if (successTimeArrats != null && successTimeArrats.containsKey(index)) {
                CountDownTimer mSuccessTimer = successTimeArrats.get(index);
                if (mSuccessTimer != null) {
                    mSuccessTimer.cancel();
                    successTimeArrats.remove(index);
                }
                Log.i("zhzTime", "destory successTimeArrats" + index);
            }
        }catch (Exception e){

        }
    }

    /**
     * The maps are cleared outside the try, so they are emptied even if a cancel throws.
     */
    public void destoryAD() {
        try {
            isDestory = true;
            for(int index : successTimeArrats.keySet()){
                successTimeArrats.get(index).cancel();
                Log.i("zhzTime","destory successTimeArrats" + index);
            }
            for(int index : failTimeArrats.keySet()){
                failTimeArrats.get(index).cancel();
                Log.i("zhzTime","destory failTimeArrats" + index);
            }
        }catch (Exception e){

        }
        successTimeArrats.clear();
        failTimeArrats.clear();
        failCountArrats.clear();
    }

    public LinearLayout getAdContainer(SoftReference<LinearLayout> container) {
        if(container != null){
            return container.get();
        }
        return  null;
    }

    /**
     * Cancelled timers stay in their maps so that onResume can start them again.
     */
    public void onPause() {
        try {
            for(int index : successTimeArrats.keySet()){
                successTimeArrats.get(index).cancel();
            }
            for(int index : failTimeArrats.keySet()){
                failTimeArrats.get(index).cancel();
            }
        }catch (Exception e){

        }
    }

    public void onResume() {
        try {
            for(int index : successTimeArrats.keySet()){
                // start() runs the countdown again from its full length, so a timer paused partway
                // waits its whole duration again.
                successTimeArrats.get(index).start();
            }
            for(int index : failTimeArrats.keySet()){
                failTimeArrats.get(index).start();
            }
        }catch (Exception e){

        }
    }

    public void setDestory(boolean destory) {
        isDestory = destory;
    }

    /**
     * Trace with FAILED_COUNT 2: the first failure starts a timer and stores a count of 1, and the
     * second stores 2. The third finds 2 >= 2, resets the count and schedules nothing, and the
     * fourth starts again at 1.
     */
    public void startNativeFailTimer(final int index, final LoadAdTimeOutInterface failedAdInterface) {
        try {
            //失败计时器
            int mFailedCount = 0;
            if (failCountArrats.containsKey(index)) {
                mFailedCount = failCountArrats.get(index);
            }
            // Cancels any pending retry for the slot first, so each slot has at most one retry
            // timer.
            stopNativeFailTimer(index);
            if (mFailedCount >= FAILED_COUNT) {
                resetNativeFailCount(index);
                Log.i("zhzzhz", "reset");
            } else {
                // The destroyed check comes after the reset branch, so a reset still happens on a
                // destroyed helper.
                if (this.isDestory) {
                    return;
                }
                Log.i("zhzzhz", "fail");
                mFailedCount += 1;
                CountDownTimer mFailTimer = new CountDownTimer(failedTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The timer removes itself from the map before calling load, so load may
                        // start a new timer for the same slot.
                        stopNativeFailTimer(index);
                        if (failedAdInterface != null) {
                            failedAdInterface.load();
                        }
                    }
                };
                mFailTimer.start();
                failTimeArrats.put(index, mFailTimer);
                failCountArrats.put(index, mFailedCount);
                Log.i("zhzTime","failTimeArrats" + failTimeArrats.keySet().toArray().toString());
            }
        } catch (Exception e) {

        }
    }


    /**
     * time is in milliseconds. Any existing refresh timer for the slot is cancelled first, and
     * when it finishes the timer removes its own entry before refreshing.
     */
    public synchronized void startNativeSuccessTimer(final int index, int time, final LoadAdTimeOutInterface refreshInterface) {
        try {
            stopNativeSuccessTimer(index);
            if (this.isDestory) {
                return;
            }
            CountDownTimer mSuccessTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    stopNativeSuccessTimer(index);
                    if (refreshInterface != null) {
                        refreshInterface.load();
                    }
                }
            };
            mSuccessTimer.start();
            successTimeArrats.put(index, mSuccessTimer);
            Log.i("zhzTime","successTimeArrats" + successTimeArrats.keySet().toArray().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
