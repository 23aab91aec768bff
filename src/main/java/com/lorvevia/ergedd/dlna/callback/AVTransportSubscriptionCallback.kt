/*
 * Listens to AVTransport events from a renderer and turns the TransportState found in each
 * LastChange value into onStart, onPause or onStop calls on an optional receiver, run on the UI
 * thread. A STOPPED state is judged against DLNAHelper's shared play state. A stop while not
 * playing is a plain stop. A stop while playing is reported as complete from isPlayOver, after one
 * fresh position query when the last known position is not yet at the end.
 */
package com.lorvevia.ergedd.dlna.callback

import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.lorvevia.ergedd.dlna.DLNAHelper
import com.lorvevia.ergedd.dlna.state.DLNAPlayState
import com.lorvevia.ergedd.dlna.v29.DLNAAVTransportLastChangeParser
import org.fourthline.cling.controlpoint.SubscriptionCallback
import org.fourthline.cling.model.gena.CancelReason
import org.fourthline.cling.model.gena.GENASubscription
import org.fourthline.cling.model.message.UpnpResponse
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable
import org.fourthline.cling.support.lastchange.LastChange
import org.fourthline.cling.support.model.TransportState

/**
 * @description AVTransport回调，用于监听播放状态切换
 */
class AVTransportSubscriptionCallback(service: Service<*, *>, var onReceive: IEventReceived? = null) :
    SubscriptionCallback(service, 3600) {
    /**
     * Establishment, failure, end and missed events of the subscription are all ignored, so only
     * eventReceived produces any callback.
     */
    override fun established(subscription: GENASubscription<*>?) {}
    override fun failed(
        subscription: GENASubscription<*>?,
        responseStatus: UpnpResponse?,
        exception: java.lang.Exception?,
        defaultMsg: String?
    ) {
    }

    override fun ended(
        subscription: GENASubscription<*>?,
        reason: CancelReason?,
        responseStatus: UpnpResponse?
    ) {
    }

    override fun eventReceived(subscription: GENASubscription<*>?) {
        if (subscription != null && subscription.currentValues != null
            && true == subscription.currentValues.containsKey("LastChange")
        ) {
            // The LastChange value is taken as raw text so it can be escaped before it is parsed
            // as XML.
            var lastChange = subscription.getCurrentValues()["LastChange"].toString()
            // A bare ampersand breaks XML parsing, so every ampersand is escaped and every
            // question mark becomes a character reference, e.g. "a&b?" becomes "a&amp;b&#63;".
            if (lastChange.contains("&")) {
                lastChange = lastChange.replace("&".toRegex(), "&amp;")
                lastChange = lastChange.replace("\\?".toRegex(), "&#63;")
            }
            val parser = LastChange(DLNAAVTransportLastChangeParser(), lastChange)
            Log.i("TAG_DLNA", "eventReceived lastChange $parser")
            // Reads TransportState for instance 0, and gets null when this event carries no
            // TransportState.
            val state = parser.getEventedValue(0, AVTransportVariable.TransportState::class.java)
            Log.i("TAG_DLNA", "eventReceived transportState: $state")
            if (state == null) return
            // Receiver callbacks always run on the main thread, whatever thread delivered the
            // event.
            ThreadUtils.runOnUiThread {
                when (state.value) {
                    TransportState.PLAYING -> onReceive?.onStart()
                    TransportState.PAUSED_PLAYBACK -> onReceive?.onPause()
                    TransportState.STOPPED -> {
                        Log.i(
                            "TAG_DLNA",
                            "eventReceived DLNAHelper.lastPosition:${DLNAHelper.lastPosition} ${DLNAHelper.duration} ${DLNAHelper.playState} ${DLNAHelper.isPlayOver()}"
                        )
                        // A stop while the helper's state is not PLAY is reported as not complete.
                        if (DLNAHelper.playState != DLNAPlayState.PLAY) {
                            onReceive?.onStop()
                        } else {
                            // While playing, a stop with the position already at the end counts as
                            // completion.
                            if (DLNAHelper.isPlayOver()) {
                                onReceive?.onStop(true)
                            } else {
                                //证明不是自动播放完了的
                                DLNAHelper.stopGetPosition()
                                // Position polling is stopped first, then one fresh position is
                                // fetched and completion is decided from it.
                                DLNAHelper.getPosition {
                                    onReceive?.onStop(DLNAHelper.isPlayOver())
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun eventsMissed(subscription: GENASubscription<*>?, numberOfMissedEvents: Int) {

    }

}
