/*
 * Casts media to a UPnP/DLNA renderer through the Cling control point and keeps the playback state
 * in one shared object. Calling search() binds DLNAService. When the service connects, discovery
 * starts, and a registry listener reports the renderers that offer both MediaRenderer and
 * AVTransport, on the UI thread. Once currentDevice is set, start() sends SetAVTransportURI, and
 * on success calls play(true), which starts a one-second position poll and then subscribes to
 * AVTransport events that move playState. exit() resets the progress fields, ends the subscription
 * and unbinds the service; destroy() also drops the listener and the context supplier.
 */
package com.lorvevia.ergedd.dlna

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorvevia.ergedd.dlna.callback.AVTransportSubscriptionCallback
import com.lorvevia.ergedd.dlna.callback.IEventReceived
import com.lorvevia.ergedd.dlna.listener.BrowseRegistryListener
import com.lorvevia.ergedd.dlna.listener.DLNAListener
import com.lorvevia.ergedd.dlna.state.BrowserState
import com.lorvevia.ergedd.dlna.state.DLNAPlayState
import com.lorvevia.ergedd.dlna.util.Utils

import java.util.concurrent.Future

import org.fourthline.cling.android.AndroidUpnpService
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.types.ServiceType
import org.fourthline.cling.model.types.UDAServiceType
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo
import org.fourthline.cling.support.avtransport.callback.Pause
import org.fourthline.cling.support.avtransport.callback.Play
import org.fourthline.cling.support.avtransport.callback.Seek
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI
import org.fourthline.cling.support.avtransport.callback.Stop
import org.fourthline.cling.support.model.PositionInfo

object DLNAHelper {
    //设备服务
    val AV_TRANSPORT_SERVICE: ServiceType = UDAServiceType("AVTransport")
    val MEDIA_RENDERER_SERVICE: ServiceType = UDAServiceType("MediaRenderer")
    /**
     * Supplies the Context on demand; search() does nothing while this is null, and exit() unbinds
     * the service through it.
     */
    var context: (() -> Context?)? = null
    var currentDevice: Device<*, *, *>? = null
    /**
     * Set only in onServiceConnected and cleared by exit() or a disconnect; every control method
     * returns early while it is null.
     */
    internal var server: AndroidUpnpService? = null
    /**
     * Reported to the listener as an empty device list when the registry hands over a null
     * collection.
     */
    private val nullDevices = ArrayList<Device<*, *, *>>()
    var browserState: BrowserState = BrowserState.Disconnected
    var playState: DLNAPlayState = DLNAPlayState.IDLE
    var dlnaListener: DLNAListener? = null
    /**
     * duration and lastPosition hold the values parsed by Utils.getIntTime; isPlayOver treats them
     * as seconds when it compares them with elapsed milliseconds divided by 1000.
     */
    var duration: Int = 0
    var lastPosition: Int = 0
    /**
     * Wall-clock milliseconds of the last time the reported position changed; 0 means it has not
     * been set yet.
     */
    var lastGetDurationTime: Long = 0

    internal var avTransportSubscriptionCallback: AVTransportSubscriptionCallback? = null

    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself one second after each GetPositionInfo call finishes, on success or
     * failure, so polls never overlap; if getPosition returns early without calling back, the
     * chain simply ends.
     */
    private val planGetPosition = object : Runnable {
        override fun run() {
            getPosition {
                handler.postDelayed(this, 1000)
            }
        }
    }
    private fun startGetPosition() {
        Log.i("TAG_DLNA", "startGetPosition")
        // Removing any pending post first keeps a restart from running two polling chains side by
        // side.
        handler.removeCallbacks(planGetPosition)
        planGetPosition.run()
    }

    fun stopGetPosition() {
        Log.i("TAG_DLNA", "stopGetPosition")
        handler.removeCallbacks(planGetPosition)
    }


    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.i("TAG_DLNA", "onServiceDisconnected $name")
            browserState = BrowserState.Disconnected
            server = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            Log.i("TAG_DLNA", "onServiceConnected $name")
            browserState = BrowserState.Connected
            // The binder from DLNAService is cast to the Cling service; search() then goes
            // straight to startSearch because server is now set.
            server = service as AndroidUpnpService
            search()
        }
    }

    private val browseRegisterListener = object : BrowseRegistryListener() {
        override fun deviceChange(ds: Collection<Device<*, *, *>>?) {
            super.deviceChange(ds)
            Log.i("TAG_DLNA", "deviceChange-------S")
            // Keeps only devices that match both checks, so a plain media server without
            // AVTransport is logged but never offered.
            val d = ds?.let {
                val devices = ArrayList<Device<*, *, *>>()
                for (d in it) {
                    val okd = d.findDevices(MEDIA_RENDERER_SERVICE) != null
                    val oks = d.findService(AV_TRANSPORT_SERVICE) != null
                    Log.i("TAG_DLNA", "deviceChange:${d.details?.friendlyName}:${d.displayString} okd:${okd} oks:${oks} ")
                    if (okd && oks) devices.add(d)
                }
                devices
            } ?: nullDevices
            Log.i("TAG_DLNA", "deviceChange-------E")
            // Posted to the UI thread because registry callbacks come from the Cling side.
            ThreadUtils.runOnUiThread(Runnable { dlnaListener?.onDeviceChange(d) })
        }
    }
    internal val eventReceived = object : IEventReceived {
        // The IDLE guard makes repeated stop events act once; a completed track only notifies
        // onComplete and keeps the connection, while any other stop tears everything down through
        // exit().
        override fun onStop(complete: Boolean) {
            if (playState == DLNAPlayState.IDLE) return
            playState = DLNAPlayState.IDLE
            Log.i("TAG_DLNA", "onStop complete:$complete")
            if(complete){
                dlnaListener?.onComplete()
            }else{
                exit()
            }
        }

        override fun onPause() {
            Log.i("TAG_DLNA", "onPause")
            playState = DLNAPlayState.PAUSE
            dlnaListener?.onPause()
        }

        override fun onStart() {
            Log.i("TAG_DLNA", "onStart")
            playState = DLNAPlayState.PLAY
            dlnaListener?.onStart()
        }

    }

    private fun startSearch() {
        browserState = BrowserState.Searching
        // The listener is added first, and the current registry contents are then pushed through
        // it, so renderers that are already known appear at once; after that a multicast search
        // with a 30-second MX is sent.
        server?.registry?.addListener(browseRegisterListener)
        browseRegisterListener?.deviceChange(server?.registry?.devices)
        server?.controlPoint?.search(30)
    }

    fun destroy() {
        Log.i("TAG_DLNA", "destroy")
        exit()
        dlnaListener = null
        context = null
    }

    /**
     * Clears the progress fields and playState, stops polling, notifies onStop, ends the event
     * subscription and forgets the device before unbinding.
     */
    fun exit() {
        Log.i("TAG_DLNA", "exit")
        lastPosition = 0
        lastGetDurationTime = 0
        duration = 0
        playState = DLNAPlayState.IDLE
        stopGetPosition()
        dlnaListener?.onStop()
        avTransportSubscriptionCallback?.end()
        avTransportSubscriptionCallback = null
        currentDevice = null
        // Unbinding only while server is set avoids unbinding a service that is not bound, which
        // Android rejects with an exception.
        if (server != null) {
            context?.invoke()?.unbindService(connection)
        }
        server = null
    }

    fun getPosition(cb: () -> Unit) {
        // Without an AVTransport service the callback is never invoked, so a polling chain that
        // relies on it stops here.
        val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
        if (avtService == null) {
            ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
            return
        }
        server?.controlPoint?.execute(object : GetPositionInfo(avtService) {
            override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                Log.i("TAG_DLNA", "getPosition failure operation:$operation $defaultMsg")
                cb.invoke()
            }

            override fun received(invocation: ActionInvocation<*>?, positionInfo: PositionInfo?) {
                Log.i("TAG_DLNA", "getPosition : $positionInfo")
                val oposition = lastPosition
                // A null result resets duration, position and timestamp together, so isPlayOver
                // returns false until real data arrives.
                if (positionInfo == null) {
                    duration = 0
                    lastGetDurationTime = 0
                    lastPosition = 0
                } else {
                    // A zero duration is skipped, so a renderer that briefly reports 00:00:00 does
                    // not wipe a duration that is already known.
                    if (positionInfo.trackDuration != "00:00:00") {
                        duration = Utils.getIntTime(positionInfo.trackDuration)
                    }
                    lastPosition = Utils.getIntTime(positionInfo.relTime)
                }
                // The timestamp moves when the reported position changes or is not yet set, so a
                // stalled renderer keeps the older time and isPlayOver keeps extrapolating from it.
                if (oposition != lastPosition || lastGetDurationTime == 0L) lastGetDurationTime = System.currentTimeMillis()
                // Called straight from the control-point callback, not posted to the UI thread.
                dlnaListener?.onProgressChange(lastPosition, duration)
                cb()
            }
        })
    }

    /**
     * Does nothing without a context, binds the service when there is none, and searches only once
     * the service is connected.
     */
    fun search() {
        Log.i("TAG_DLNA", "search $browserState")
        if (context == null) {
            return
        }
        if (server == null) {
            // While a bind is pending, repeat calls return so that bindService is not issued
            // twice.
            if (browserState == BrowserState.Connecting) return
            browserState = BrowserState.Connecting
            context!!.invoke()!!.bindService(Intent(context!!.invoke(), DLNAService::class.java), connection, Context.BIND_AUTO_CREATE)
            return
        }
        startSearch()
    }

    fun start(url: String, name: String, id: String) {
        Log.i("TAG_DLNA", "start $url")
        if (currentDevice == null) {
            ToastUtils.showShort("请先选择设备")
            return
        }
        if (server == null) {
            return
        }
        if (url.isEmpty()) return
        val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
        if (avtService == null) {
            ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
            return
        }
        // Resets the progress fields before loading the new URI so isPlayOver cannot act on the
        // previous track's numbers.
        val exe: () -> Future<*>? = {
            lastPosition = 0
            lastGetDurationTime = 0
            duration = 0
            val myMetaData = Utils.pushMediaToRender(url, name, id)
            Log.i("TAG_DLNA", "pushMediaToRender metaData:$myMetaData")
            server?.controlPoint?.execute(object : SetAVTransportURI(avtService, url, myMetaData) {
                override fun success(invocation: ActionInvocation<*>?) {
                    super.success(invocation)
                    // onStart goes to the UI thread, while play(true) is issued right away from
                    // the callback.
                    ThreadUtils.runOnUiThread(Runnable { dlnaListener?.onStart() })
                    play(true)
                }

                // A failed load only shows a toast and a log line; playState and the polling are
                // left unchanged.
                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    ToastUtils.showShort("投屏失败 ")
                    Log.e("TAG_DLNA", "start failure,$operation $defaultMsg")
                }
            })
        }
        exe()
    }

    /**
     * isNew skips the state check; otherwise play acts only as a resume from PAUSE.
     */
    fun play(isNew: Boolean) {
        if (server == null) {
            return
        }
        if (playState != DLNAPlayState.PAUSE && !isNew) {
            return
        }
        val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
        if (avtService == null) {
            ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
            return
        }
        // Polling begins before Play is confirmed; if Play fails, exit() stops the polling again.
        startGetPosition()
        server?.controlPoint?.execute(object : Play(avtService) {
            override fun success(invocation: ActionInvocation<*>?) {
                super.success(invocation)
                // The event subscription is created only for a new track, so resuming after a
                // pause does not add a second subscription.
                if (isNew) currentDevice?.let {
                    avTransportSubscriptionCallback = AVTransportSubscriptionCallback(it.findService(AV_TRANSPORT_SERVICE), eventReceived)
                    server?.controlPoint?.execute(avTransportSubscriptionCallback)
                }
                playState = DLNAPlayState.PLAY
            }

            override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String) {
                dlnaListener?.onError(operation?.statusCode ?: -1, defaultMsg)
                exit()
            }

        })
    }

    fun pause() {
        try {
            if (server == null) {
                return
            }
            // Pause applies only from PLAY; polling stops first and is restarted on failure if the
            // state is still PLAY.
            if (playState != DLNAPlayState.PLAY) return
            val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
            if (avtService == null) {
                ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
                return
            }
            stopGetPosition()
            server?.controlPoint?.execute(object : Pause(avtService) {
                override fun success(invocation: ActionInvocation<*>?) {
                    super.success(invocation)
                    playState = DLNAPlayState.PAUSE
                }

                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    if (playState == DLNAPlayState.PLAY) startGetPosition()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        stop(null)
    }

    private fun stop(act: Stop?) {
        Log.i("TAG_DLNA", "stop")
        try {
            if (server == null) {
                return
            }
            val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
            if (avtService == null) {
                ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
                return
            }
            stopGetPosition()
            // Both outcomes call exit(), so local state is torn down even when the renderer
            // rejects Stop.
            server?.controlPoint?.execute(object : Stop(avtService) {
                override fun success(invocation: ActionInvocation<*>?) {
                    super.success(invocation)
                    exit()
                }

                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    exit()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun seekTo(position: Int) {
        Log.i("TAG_DLNA", "seekTo")
        try {
            if (server == null) {
                return
            }
            val avtService = currentDevice?.findService(AV_TRANSPORT_SERVICE)
            if (avtService == null) {
                ToastUtils.showShort("接收端不支持AV_TRANSPORT_SERVICE")
                return
            }
            // Seconds are formatted as HH:MM:SS, for example 3725 becomes 01:02:05 (3725/3600=1,
            // 3725/60%60=2, 3725%60=5); a failed seek is ignored.
            server?.controlPoint?.execute(object : Seek(avtService, String.format("%02d:%02d:%02d", position / 3600, position / 60 % 60, position % 60)) {
                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        return playState == DLNAPlayState.PLAY
    }

    /**
     * Extrapolates the position from the time since it last changed, for example duration 300,
     * lastPosition 295 and 4 s elapsed give 300-295-4=1, which is under 2, so the result is true.
     */
    fun isPlayOver(): Boolean {
        return duration != 0 && (duration - lastPosition - (System.currentTimeMillis() - lastGetDurationTime) / 1000) < 2
    }
}
