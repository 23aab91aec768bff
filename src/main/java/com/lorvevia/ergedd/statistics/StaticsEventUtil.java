/*
 * Builds key=value payloads joined by "&" from playback, ad, credit, VIP, buffering and
 * app-lifecycle data, and passes each one to MBAgent.getInstance().onEvent together with a scene,
 * event and action from StatisBusiness. Most methods wrap their work in a try/catch that swallows
 * exceptions, usually after printing the stack trace, so a failed report never reaches the caller.
 * Values are divided by 1000 before sending, turning millisecond readings into seconds. Some
 * methods do not use their arguments but read state from the SourceManager and VipSourceManager
 * singletons, so they send whatever report was last recorded there. statisBufferInfo copies the
 * buffer report, resolves the resource host's IP on an IO thread, and then builds and sends the
 * payload on the Android main thread.
 */
package com.lorvevia.ergedd.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.StatisHomeItem;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.AppUtils;

import app.core.AppContextHolder;
import lib.common.app.util.ReportInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Statics Event tool
 */

public class StaticsEventUtil {

    /**
     * Sends an ad-scene duration record for a PlayReport: v is the end position and tt the
     * duration, both divided by 1000, and tv is the video id. For any other object type nothing is
     * appended and the payload stays empty.
     */
    public static void statisADInfo(final Object reportObj, StatisBusiness.Event event) {
        if (reportObj == null) {
            return;
        }
        try {
            StatisBusiness.Scene scene = null;
            StatisBusiness.Action action;
            StringBuilder stringBuilder;
            action = StatisBusiness.Action.d;
            stringBuilder = new StringBuilder();
            if (reportObj instanceof PlayReport) {
                scene = StatisBusiness.Scene.ad;

                stringBuilder.append("v").append("=").append(((PlayReport) reportObj).getEnd_position() / 1000);
                stringBuilder.append("&").append("tv").append("=").append(((PlayReport) reportObj).getVideo_id());
                stringBuilder.append("&").append("tt").append("=").append(((PlayReport) reportObj).getDuration() / 1000);
            }
            MBAgent.getInstance().onEvent(scene, event, action, stringBuilder.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reports the A/B scene init event with no action, using the given count as v. The string is
     * concatenated as-is, so a null count is sent as "v=null".
     */
    public static void statisABTest(String videoCount){
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.ab;
            StatisBusiness.Event event = StatisBusiness.Event.init;
            MBAgent.getInstance().onEvent(scene, event, null, "v="+videoCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad action under the ad scene. v is the position and t is the ad type, each
     * written through its toString(). i is added only when id is non-empty, so for example an
     * empty id yields just "v=...&t=...".
     */
    public static void statisAdActionInfo(String id, StatisBusiness.AdType adType, StatisBusiness.AdPosition adPosition, StatisBusiness.Event event, StatisBusiness.Action action) {
        try {
            StatisBusiness.Scene extras_home = StatisBusiness.Scene.ad;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("v").append("=").append(adPosition);
            stringBuilder.append("&").append("t").append("=").append(adType);
            if (!TextUtils.isEmpty(id)) {
                stringBuilder.append("&").append("i").append("=").append(id);
            }
            MBAgent.getInstance().onEvent(extras_home, event, action, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as statisAdActionInfo, but under the adn scene, with a string position
     * and two counters. rc and sc are appended only when zero or greater, so a negative value
     * leaves that key out. For example, rc=2 and sc=-1 add "&rc=2" only.
     */
    public static void statisAdActionInfoNew(String id, StatisBusiness.AdType adType, String adPosition, StatisBusiness.Event event, StatisBusiness.Action action,int rc,int sc) {
        try {
            StatisBusiness.Scene adn = StatisBusiness.Scene.adn;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("v").append("=").append(adPosition);
            stringBuilder.append("&").append("t").append("=").append(adType);
            if (!TextUtils.isEmpty(id)) {
                stringBuilder.append("&").append("i").append("=").append(id);
            }
            if (rc>=0){
                stringBuilder.append("&").append("rc").append("=").append(rc);
            }
            if (sc>=0){
                stringBuilder.append("&").append("sc").append("=").append(sc);
            }
            MBAgent.getInstance().onEvent(adn, event, action, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a home-page scroll, with ts set to the current wall-clock time in milliseconds. This
     * method has no try/catch, so an exception thrown by MBAgent propagates to the caller.
     */
    public static void statisHomePageScroll(){
        long ts = System.currentTimeMillis();
        StatisBusiness.Scene vm = StatisBusiness.Scene.vm;
        StatisBusiness.Event scroll = StatisBusiness.Event.scroll;
        MBAgent.getInstance().onEvent(vm, scroll, null, "ts="+ts);
    }

    /**
     * Serializes the whole item list to JSON with Gson and sends it under the same vm/scroll pair
     * as statisHomePageScroll. The two reports are told apart by the it= key instead of ts=.
     * Exceptions here are dropped without printing.
     */
    public static void statisHomeRecommendData(List<StatisHomeItem> list) {
        try {
            Gson builder = new Gson();
            String items = builder.toJson(list);
            StatisBusiness.Scene scene = StatisBusiness.Scene.vm;
            StatisBusiness.Event event = StatisBusiness.Event.scroll;
            MBAgent.getInstance().onEvent(scene, event, null, "it=" + items);
        } catch (Exception e) {

        }
    }

    /**
     * Reports the seconds elapsed since the start time held by App, plus the delay tag as b. For
     * example, a start 12500 ms ago gives "v=12". If the application object is missing, nothing is
     * sent. Because startRunTime is a Long, a null value fails on unboxing and is swallowed by the
     * catch, so no report is sent.
     */
    public static void statisAppDelay() {
        try {
            Application context = AppContextHolder.getApplication();
            if (context == null) {
                return;
            }
            Long startRunTime = ((App) context).getStartRunTime();
            long resultTime = System.currentTimeMillis() - startRunTime;
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("v").append("=").append(resultTime / 1000);
            stringBuilder.append("&b=" + ReportInfo.getAppDelayTag());
            // vip_uid stays empty unless there is a current user who is a VIP, so logged-out and
            // non-VIP users send no vip key.
            String vip_uid = "";
            User user = User.getCurrent();
            if (user != null) {
                if (user.isVip()) {
                    vip_uid = user.getUid();
                }
            }
            if (!TextUtils.isEmpty(vip_uid)) {
                stringBuilder.append("&vip=" + vip_uid);
            }
            StatisBusiness.Scene scene = StatisBusiness.Scene.sys;
            StatisBusiness.Event event = StatisBusiness.Event.duration;
            StatisBusiness.Action action = StatisBusiness.Action.d;
            MBAgent.getInstance().onEvent(scene, event, action, stringBuilder.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Sends the sys init event. al is added only when the init tag is non-empty; otherwise the
     * payload is an empty string. Like statisHomePageScroll, this method has no try/catch.
     */
    public static void statisAppInit() {
        StringBuilder stringBuilder = new StringBuilder();
        String from = ReportInfo.getAppInitTag();
        if (!TextUtils.isEmpty(from)) {
            stringBuilder.append("al").append("=").append(from);
        }
        MBAgent.getInstance().onEvent(StatisBusiness.Scene.sys, StatisBusiness.Event.init, null, stringBuilder.toString());
    }

    /**
     * Reports a credit event with the c action. v is the score exactly as passed in, and tv is
     * appended only when it is non-empty.
     */
    public static void statisCredit(String score, String tv, StatisBusiness.Event event) {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.credit;
            StatisBusiness.Action action = StatisBusiness.Action.c;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("v").append("=").append(score);
            if (!TextUtils.isEmpty(tv)) {
                stringBuilder.append("&").append("tv").append("=").append(tv);
            }
            MBAgent.getInstance().onEvent(scene, event, action, stringBuilder.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Sends a duration event for a finished playback. A PlayReport goes to the vi scene with video
     * fields plus source and level data, and a PlayReportAudio goes to the ai scene with only
     * position, id and duration. Any other type leaves the payload empty.
     */
    public static void statisAVInfo(final Object reportObj) {
        if (reportObj == null) {
            return;
        }
        try {
            StatisBusiness.Scene scene = null;
            StatisBusiness.Action action;
            StringBuilder stringBuilder;
            action = StatisBusiness.Action.d;
            stringBuilder = new StringBuilder();
            if (reportObj instanceof PlayReport) {
                scene = StatisBusiness.Scene.vi;
                stringBuilder.append("v").append("=").append(((PlayReport) reportObj).getEnd_position() / 1000);
                stringBuilder.append("&").append("tv").append("=").append(((PlayReport) reportObj).getVideo_id());
                stringBuilder.append("&").append("tt").append("=").append(((PlayReport) reportObj).getDuration() / 1000);
                stringBuilder.append("&").append("vf").append("=").append(((PlayReport) reportObj).getVideoSource());
                // A null rc is sent as an empty value ("rc="), so video reports always carry the
                // rc key.
                stringBuilder.append("&").append("rc").append("=").append(((PlayReport) reportObj).getRc() == null?"":((PlayReport) reportObj).getRc());

                // The levels and the switch value come from the shared SourceManager report, not
                // from reportObj, so they describe whatever source was recorded there most
                // recently.
                String level1 = SourceManager.getInstance().getReport().getLevel1();
                String level2 = SourceManager.getInstance().getReport().getLevel2();
                String level3 = SourceManager.getInstance().getReport().getLevel3();
                StatisBusiness.AVSwitch av = SourceManager.getInstance().getReport().getAvSwitch();

                // level2, level3 and av are meaningful only under level1, so all three are skipped
                // when level1 is empty.
                if (!TextUtils.isEmpty(level1)) {
                    stringBuilder.append("&l1=").append(level1);
                    if (!TextUtils.isEmpty(level2)) {
                        stringBuilder.append("&l2=").append(level2);
                    }
                    if (!TextUtils.isEmpty(level3)) {
                        stringBuilder.append("&l3=").append(level3);
                    }
                    if (av != null) {
                        stringBuilder.append("&a=").append(av);
                    }
                }

            } else if (reportObj instanceof PlayReportAudio) {
                scene = StatisBusiness.Scene.ai;
                stringBuilder.append("v").append("=").append(((PlayReportAudio) reportObj).getEnd_position() / 1000);
                stringBuilder.append("&").append("tv").append("=").append(((PlayReportAudio) reportObj).getAudio_id());
                stringBuilder.append("&").append("tt").append("=").append(((PlayReportAudio) reportObj).getDuration() / 1000);
            }

            MBAgent.getInstance().onEvent(scene, StatisBusiness.Event.duration, action, stringBuilder.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Sends a VIP banner event with the c action, built from the VipSourceManager report. l1 is
     * always appended and reads "null" when no position is set. l2 is added only when the detail
     * is non-empty, and la only when a result exists.
     */
    public static void statisVipInfo() {
        try {
            StatisBusiness.Scene scene = StatisBusiness.Scene.vip;
            StatisBusiness.Event event = StatisBusiness.Event.banner;
            StatisBusiness.Action action = StatisBusiness.Action.c;
            StatisBusiness.VipPosition vipPosition = VipSourceManager.getInstance().getReport().getPosition();
            String vipPositionDetail = VipSourceManager.getInstance().getReport().getPositionDetail();
            StatisBusiness.VipResult vipResult = VipSourceManager.getInstance().getReport().getResult();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("l1").append("=").append(vipPosition);
            if (!TextUtils.isEmpty(vipPositionDetail)) {
                stringBuilder.append("&").append("l2").append("=").append(vipPositionDetail);
            }
            if(vipResult!=null){
                stringBuilder.append("&").append("la").append("=").append(vipResult);
            }
            MBAgent.getInstance().onEvent(scene, event, action, stringBuilder.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The method is synchronized on the class, so concurrent callers take their snapshots one at a
     * time. The IP lookup and the send happen later, outside the lock. It returns early when the
     * argument is null or the report says it cannot be reported.
     */
    public static synchronized void statisBufferInfo(final BufferReport Buffer, StatisBusiness.Event event) {
        if (Buffer == null) {
            return;
        }
        try {

            if (!Buffer.isCanReport()) {
                return;
            }

            StatisBusiness.Scene scene = StatisBusiness.Scene.delay;
            StatisBusiness.Action action;
            StringBuilder stringBuilder;

            // Copies the listed fields into a new BufferReport, so the asynchronous callback reads
            // values fixed at call time rather than a caller's object that may change in the
            // meantime.
            final BufferReport bufferReport = new BufferReport();
            bufferReport.setId(Buffer.getId());
            bufferReport.setTs(Buffer.getTs());
            bufferReport.setStartBufferTime(Buffer.getStartBufferTime());
            bufferReport.setEndBufferTime(Buffer.getEndBufferTime());
            bufferReport.setCurrent_position(Buffer.getCurrent_position());
            bufferReport.setCurrentResource(Buffer.getCurrentResource());
            bufferReport.setBuffer_time(Buffer.getBuffer_time());

            action = StatisBusiness.Action.v;
            stringBuilder = new StringBuilder();
            // The domain is extracted on the calling thread; only the IP lookup for it runs on the
            // IO scheduler.
            final String domain = AppUtils.getDomain(bufferReport.getCurrentResource());

            // resolve the IP of the resource host off the main thread, report on the main thread
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    emitter.onNext(AppUtils.getIP(domain));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if(bufferReport!=null) {
                        bufferReport.setIp(s);

                        long bufferTime = bufferReport.getBuffer_time();
                        int ts = bufferReport.getTs();
                        // A report needs buffering above 3000 and a non-zero ts. Both are read
                        // from the snapshot taken at call time. For example, a buffer
                        // time of 3500 reports td=3.
                        if (bufferTime > 3000 && ts != 0) {
                            stringBuilder.append("v").append("=").append(bufferReport.getId());
                            // dr is included only for the video event, placed directly after v.
                            if (event == StatisBusiness.Event.video) {
                                stringBuilder.append("&").append("dr").append("=").append(bufferReport.getDr());
                            }
                            // In this payload tv carries the playback position in seconds, unlike
                            // statisAVInfo, where tv is the media id.
                            stringBuilder.append("&").append("tv").append("=").append(bufferReport.getCurrent_position() / 1000);
                            stringBuilder.append("&").append("td").append("=").append(bufferReport.getBuffer_time() / 1000);
                            stringBuilder.append("&").append("ti").append("=").append(bufferReport.getIp());
                            stringBuilder.append("&").append("ts").append("=").append(bufferReport.getTs());
                            MBAgent.getInstance().onEvent(scene, event, action, stringBuilder.toString());
                        }

                    }
                }
            });

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
