/*
 * A process-wide singleton that owns at most one AudioComponent. For each caller context and
 * engine type it decides whether to reset and reuse that component or replace it. It also manages
 * audio focus, speaker or earpiece routing and the audio mode through AudioManager. init must run
 * first: it captures the Application and AudioManager, requests focus, and registers headset,
 * Bluetooth, alarm and phone-state receivers plus a proximity sensor listener. Those events, and
 * focus loss, lead into finishPlayback and finishRecording, which stop whatever the shared
 * component is doing. releaseAudioEngine drops the component and abandons focus, while
 * terminateAudio resets it and removes every listener.
 */
package com.quavivik.ralnotor.audiocomponent.core

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.quavivik.ralnotor.audio.AudioComponent
import com.quavivik.ralnotor.audiocomponent.R

import java.lang.ref.WeakReference

import audio.AudioEngine
import audio.AudioEngineReleaseCallback
import audio.AudioFocusHelper
import audio.AudioUrlResolver

/**
 * desc 音频引擎管理
 *
 */
object AudioEngineManager : AudioEngine {
    private val TAG = AudioEngineManager::class.java.simpleName
    private var application: Application? = null
    /**
     * Null when the device reports no proximity sensor; unregisterProximitySensor then skips
     * unregistering.
     */
    private var proximitySensor: Sensor? = null
    /**
     * Kept so that unregistering uses the same manager the listener was registered with.
     */
    private var sensorManager: SensorManager? = null

    /**
     * 扬声器
     */
    private const val ROUTE_SPEAKER = 0

    /**
     * 耳机
     */
    private const val ROUTE_HEADSET = 1

    /**
     * 蓝牙
     */
    private const val ROUTE_BLUETOOTH = 2

    /**
     * 听筒
     */
    private const val ROUTE_COMMUNICATION = 3
    /**
     * Set true whenever an active recording is stopped by stopAudio or finishRecording, and
     * cleared only by releaseAudioEngine or setRecordInterrupted, so callers can tell a cut-off
     * recording from a normal stop.
     */
    private var recordInterrupted = false

    private var audioManager: AudioManager? = null

    /**
     * AudioEngine引擎存在的时机，做普通音频播放的时候，考虑保持一个实例
     * 1、创建或销毁audioComponent
     * 2、可以将audioComponent的几个播放，录制状态。缓存
     */
    private var audioComponent: AudioComponent? = null

    /**
     * 当前Audio类型
     */
    private var currentAudioType = AudioEngineType.PLAYER

    /**
     * Activity Key
     */
    private var contextHash: Int = 0

    /**
     * 释放audio时候回调Callback
     */
    private var releaseCallback: AudioEngineReleaseCallback? = null

    /**
     * 闹钟Action
     */
    private var alarmAction = "com.android.deskclock.ALARM_ALERT"
    /**
     * Only showRouteToast and setCurrentRoute change this, so it tracks the last route a toast was
     * shown for, not the route actually applied. It starts at ROUTE_SPEAKER, so the first switch
     * to the speaker during playback shows no toast.
     */
    private var currentRoute = ROUTE_SPEAKER

    /**
     * Guard for registerReceivers: it stays true until a full registration pass completes, so
     * repeated init calls do not register twice. unregisterReceivers sets it back to true.
     */
    private var receiversUnregistered = true
    private var phoneStateReceiver: PhoneStateReceiver? = null
    /**
     * Held strongly here because PhoneStateReceiver keeps its listener only through a
     * WeakReference. Without this field the anonymous listener could be collected, and call-state
     * broadcasts would then do nothing.
     */
    private var callStateListener: PhoneStateReceiver.CallStateListener? = null

    /** The app's rule on recording, when a module offers one. */
    fun getAudioEngineService(): common.AudioEngineService? = o.ServiceLocator2.getInstance().getService(common.AudioEngineService::class.java)

    /**
     * Overrides the owner key that createAudioEngine compares against, so it decides whether the
     * next call reuses the component.
     */
    fun setContextHash(hash: Int) {
        contextHash = hash
    }

    fun getContextHash(): Int {
        return contextHash
    }

    fun getReleaseCallback(): AudioEngineReleaseCallback? {
        return releaseCallback
    }

    fun setReleaseCallback(releaseCallback: AudioEngineReleaseCallback?) {
        this.releaseCallback = releaseCallback
    }

    fun setRecordInterrupted(interrupted: Boolean) {
        recordInterrupted = interrupted
    }

    fun isRecordInterrupted(): Boolean {
        return recordInterrupted
    }

    fun getCurrentRoute(): Int {
        return currentRoute
    }

    /**
     * Changes only the toast de-duplication state; no routing is applied here.
     */
    fun setCurrentRoute(currentRoute: Int) {
        AudioEngineManager.currentRoute = currentRoute
    }

    private var debug: Boolean = false

    fun isDebug(): Boolean {
        return debug
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Every later call uses the application context, so the singleton holds no Activity. If that
     * context is not an Application, application stays null and terminateAudio unregisters
     * nothing.
     */
    override fun init(context: Context) {
        application = context.applicationContext as? Application
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        toggleAudioFocus(true)
        registerReceivers(context.applicationContext)
    }

    @Suppress("DEPRECATION")
    override fun createAudioEngine(context: Context, type: AudioEngineType): AudioComponent? {
        Log.d(TAG, "createAudioEngine context: $context, type: $type")
        // The owner is identified by the context's hashCode, so reuse follows the same context
        // instance rather than the same screen type.
        val contextKey = context.hashCode()
        var haveReset = false
        //判断是否用同一个
        if (currentAudioType != type || contextHash != contextKey) {
            Log.d(TAG, "createAudioEngine will change AudioComponent, because: typeChange :" + (currentAudioType != type) +
                    ", contextKeyChange: " + (contextHash != contextKey))
            // When the owner or type changes, the component is stopped according to the previous
            // type, and haveReset suppresses a second reset below. Example: going from PLAYER to
            // RECORD with the same context calls stopPlay, then reuses the component without
            // reset().
            when (currentAudioType) {
                AudioEngineType.RECORD -> {
                    audioComponent?.stopRecord()
                    haveReset = true
                }
                AudioEngineType.PLAYER -> {
                    audioComponent?.stopPlay()
                    haveReset = true
                }
                else -> {
                }
            }
        }
        // contextHash still holds the previous owner at this point. A different context always
        // gets a new AudioComponent, and the previous instance is replaced after only being
        // stopped.
        if (audioComponent != null && contextHash == context.hashCode()) {
            // Same owner and same type: reset() clears the previous session before reuse.
            if (!haveReset) {
                Log.d(TAG, "createAudioEngine reset last  mCurrentAudioComponent: $audioComponent")
                audioComponent?.reset()
            }
            Log.d(TAG, "createAudioEngine reset last audio and will reuse last mCurrentAudioComponent: $audioComponent")
        } else {
            // A new component inherits the current debug flag and is initialised with the
            // application context.
            audioComponent = AudioComponent()
            audioComponent?.setDebug(debug)
            audioComponent?.init(context.applicationContext)
        }
        //当前使用类型
        contextHash = contextKey
        currentAudioType = type

        // Playback asks for the speaker route (overridden by a headset or A2DP in applyAudioRoute)
        // and warns when the music volume is 0 or 1. Recording instead forces MODE_NORMAL. Both
        // request transient focus.
        if (currentAudioType == AudioEngineType.PLAYER) {
            applyAudioRoute(context.applicationContext, ROUTE_SPEAKER)
            showLowVolumeToast(context.applicationContext)
            toggleAudioFocus(true)
        } else {
            toggleAudioFocus(true)
            audioManager?.mode = AudioManager.MODE_NORMAL
        }
        // Never null on this path: it is either the reused instance or the one just created.
        return audioComponent
    }

    /**
     * The callback runs before the component is cleared, so it still sees currentAudioType.
     * Afterwards audioComponent is null, so the next createAudioEngine builds a new one even for
     * the same context; contextHash and currentAudioType keep their values.
     */
    override fun releaseAudioEngine(releaseByContext: Context?, reason: String?) {
        Log.d(TAG, "releaseAudioEngine currentAudioType: $currentAudioType, releaseByContext: $releaseByContext , reason: $reason")
        releaseCallback?.onRelease(releaseByContext, currentAudioType, reason)
        audioComponent?.reset()
        audioComponent = null
        recordInterrupted = false
        toggleAudioFocus(false)
    }

    /**
     * Only an active recording is affected: it is flagged as interrupted and stopped. Playback
     * continues and the component is kept.
     */
    override fun stopAudio(releaseByContext: Context?, reason: String?) {
        Log.d(TAG, "stopAudio currentAudioType: $currentAudioType, releaseByContext: $releaseByContext , reason: $reason")
        if (audioComponent?.isRecording == true) {
            recordInterrupted = true
            audioComponent?.stopRecord()
        }
    }

    /** The audio stops when its screen leaves the foreground. */
    fun leaveForeground(context: Context?, reason: String?) = stopAudio(context, reason)

    override fun getCurrentAudioType(): AudioEngineType {
        return currentAudioType
    }

    override fun deleteAudioPlayer(deleteByContext: Context?, url: String?) {
        Log.d(TAG, "deleteAudioPlayer currentAudioType: $currentAudioType, deleteByContext: $deleteByContext , url: $url")
        var curUrl = url
        // URLs beginning with http, https or www are passed through AudioUrlResolver with the
        // context before comparison. Without a context such a URL returns early and nothing is
        // released. Other strings are compared as given.
        if (url != null && url.startsWith("http") ||
                url != null && url.startsWith("https") || url != null && url.startsWith("www")) {
            if (deleteByContext == null) {
                return
            }
            curUrl = AudioUrlResolver.resolveUrl(url, deleteByContext)
        }
        // Release happens only when the component has a non-empty source equal to the resolved
        // URL; a null or non-matching url just logs.
        if (!TextUtils.isEmpty(audioComponent?.getSourceFile()) && (audioComponent?.getSourceFile() == curUrl)) {
            releaseAudioEngine(deleteByContext, "deleteAudioPlayer url: $url")
        } else {
            Log.d(TAG, "deleteAudioPlayer fail, not match")
        }
    }

    /**
     * Keeps the component object and focus; it only resets the component and removes all receivers
     * and the proximity listener, so a later init can register them again.
     */
    override fun terminateAudio() {
        Log.d(TAG, "terminateAudio")
        audioComponent?.reset()
        unregisterReceivers(application)
    }

    private fun showLowVolumeToast(context: Context?) {
        // A missing AudioManager reads as volume 0. Example: volume 1 shows the toast, volume 2
        // does not.
        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        if (volume <= 1 && context != null) {
            val toast = Toast.makeText(context, context.getString(R.string.cc_audio_volume_voice_low), Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    /**
     * 根据类型 判别扬声器还是听筒
     *
     * @param context
     */
    private fun applyAudioRoute(context: Context?, route: Int) {
        // With A2DP or a wired headset active, the requested route is ignored: mode becomes
        // normal, speakerphone goes off, and the method returns without a toast. Otherwise the
        // speakerphone is on only for ROUTE_SPEAKER, and ROUTE_COMMUNICATION also sets
        // MODE_IN_COMMUNICATION. Returning to the speaker leaves the mode unchanged.
        audioManager?.let {
            if (it.isBluetoothA2dpOn || it.isWiredHeadsetOn) {
                it.mode = AudioManager.MODE_NORMAL
                it.isSpeakerphoneOn = false
                return
            } else {
                @Suppress("DEPRECATION")
                it.isSpeakerphoneOn = route == ROUTE_SPEAKER
                if (route == ROUTE_COMMUNICATION) {
                    it.mode = AudioManager.MODE_IN_COMMUNICATION
                }
            }
            // Toasts only while playing, so the route set when an engine is created stays silent.
            if (audioComponent?.isPlaying == true) {
                showRouteToast(context, route)
            }
            Log.d(TAG, "audio manager set route:$route")
        }
    }

    private fun showRouteToast(context: Context?, route: Int) {
        if (currentRoute == route) {
            //专门防止连续弹扬声器/播放提示toast
            return
        }
        currentRoute = route
        if (context != null) {
            // ROUTE_SPEAKER shows the speaker message; every other route shows the headset
            // message.
            if (currentRoute == ROUTE_SPEAKER) {
                val toast = Toast.makeText(context, context.getString(R.string.cc_audio_speaker_voice_play), Toast.LENGTH_SHORT)
                toast?.show()
            } else {
                val toast = Toast.makeText(context, context.getString(R.string.cc_audio_headset_voice_play), Toast.LENGTH_SHORT)
                toast?.show()
            }
        }
    }

    /**
     * 请求或释放音频焦点
     * @param isLive boolean true 请求音频焦点，false 释放音频焦点并恢复普通模式
     */
    fun toggleAudioFocus(isLive: Boolean) {
        // Does nothing until init has set audioManager. The same listener object is used for both
        // the request and the abandon.
        audioManager?.let {
            if (isLive) {
                AudioFocusHelper.getInstance(application)
                        .requestAudioFocus(
                                audioFocusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                        )
            } else {
                AudioFocusHelper.getInstance(application).abandonAudioFocus(audioFocusListener)
                it.mode = AudioManager.MODE_NORMAL
            }
        }
    }

    private fun finishPlayback(context: Context?, reason: String?) {
        Log.d(TAG, "finishPlay context: $context reason:$reason")
        // Stops only when playing. The context and reason are used only for logging.
        if (audioComponent?.isPlaying == true) {
            audioComponent?.stopPlay()
        }
    }

    private fun finishRecording(context: Context?, reason: String?) {
        Log.d(TAG, "finishRecord context: $context reason:$reason")
        // Unlike finishPlayback, this also flags recordInterrupted so callers can detect the
        // cut-off.
        if (audioComponent?.isRecording == true) {
            recordInterrupted = true
            audioComponent?.stopRecord()
        }
    }

    /**
     * Both transient and permanent loss call finishPlayback only, so this listener leaves an
     * active recording running. Duck-only loss (AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) is ignored.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { state ->
        if (state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || state == AudioManager.AUDIOFOCUS_LOSS) {
            if (isPlayingOrRecording()) {
                finishPlayback(null, "focusChangeListener")
            }
        }
    }

    private fun isPlayingOrRecording(): Boolean {
        return (audioComponent?.isPlaying == true || audioComponent?.isRecording == true)
    }

    private val alarmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An alarm stops both playback and recording, each only if active.
            if (alarmAction == intent.action) {
                if (isPlayingOrRecording()) {
                    finishPlayback(context, "alarmReceiver")
                    finishRecording(context, "alarmReceiver")
                }
            }
        }
    }

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Fires on plug and unplug alike. Because ACTION_HEADSET_PLUG is sticky, registration
            // delivers the last such broadcast at once, which stops playback only if something is
            // playing then.
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                if (isPlayingOrRecording()) {
                    finishPlayback(context, "headsetReceiver")
                }
            }
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any adapter state change, on or off, stops playback; recording is left running.
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                if (isPlayingOrRecording()) {
                    finishPlayback(context, "bluetoothReceiver")
                }
            }
        }
    }

    private fun registerReceivers(context: Context?) {
        try {
            // Exceptions are swallowed. If one is thrown before the end, the flag stays true, so a
            // later init retries the whole pass.
            if (!receiversUnregistered) {
                return
            }
            registerProximitySensor(context)
            context?.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
            context?.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            context?.registerReceiver(alarmReceiver, IntentFilter(alarmAction))
            val intent = IntentFilter()
            intent.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            // The receiver instance is reused across registrations, but a new listener capturing
            // the current context is attached each time.
            if (phoneStateReceiver == null) {
                phoneStateReceiver = PhoneStateReceiver()
            }
            callStateListener = object : PhoneStateReceiver.CallStateListener {
                override fun onCallStateChanged(state: String?) {
                    // Any phone-state broadcast stops recording and then playback. The listener
                    // receives intent.action rather than the call state, so the state string never
                    // distinguishes ringing from idle.
                    if (isPlayingOrRecording()) {
                        finishRecording(context, "OnCallStateChangeListener onCallStateChange")
                        finishPlayback(context, "OnCallStateChangeListener onCallStateChange")
                    }
                }
            }.also { phoneStateReceiver?.setListener(it) }
            context?.registerReceiver(phoneStateReceiver, intent)
            receiversUnregistered = false
        } catch (ignored: Exception) {
        }
    }

    private fun unregisterReceivers(context: Context?) {
        // All steps share one try: if an unregisterReceiver call throws, the receivers after it
        // stay registered and receiversUnregistered stays false.
        try {
            unregisterProximitySensor()
            context?.unregisterReceiver(headsetReceiver)
            context?.unregisterReceiver(bluetoothReceiver)
            context?.unregisterReceiver(alarmReceiver)
            context?.unregisterReceiver(phoneStateReceiver)
            receiversUnregistered = true
        } catch (ignored: Exception) {
        }
    }

    private val proximityListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Acts only while playing. A reading of exactly 0f is treated as near and routes to
            // the earpiece with MODE_IN_COMMUNICATION; any other value routes back to the speaker.
            if (audioComponent?.isPlaying == true) {
                if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
                    if (event.values[0] == 0f) {
                        Log.d(TAG, "near to headphone")
                        applyAudioRoute(application, ROUTE_COMMUNICATION)
                    } else {
                        Log.d(TAG, "far away head_phone")
                        applyAudioRoute(application, ROUTE_SPEAKER)
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    private fun registerProximitySensor(context: Context?) {
        // If registration throws, the listener is unregistered when a sensor was found, and
        // registration is retried once; a second failure is ignored.
        try {
            sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            sensorManager?.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        } catch (ignored: Exception) {
            try {
                if (proximitySensor != null) {
                    sensorManager?.unregisterListener(proximityListener)
                }
            } catch (e2: Exception) {
            }

            try {
                sensorManager?.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
            } catch (e2: Exception) {
            }
        }
    }

    private fun unregisterProximitySensor() {
        try {
            // Skipped when no proximity sensor was found.
            if (proximitySensor != null) {
                sensorManager?.unregisterListener(proximityListener)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Forwards the action of every received broadcast to a weakly held listener. If the listener
     * was never set or has been collected, broadcasts are silently dropped.
     */
    class PhoneStateReceiver : BroadcastReceiver() {
        interface CallStateListener {
            fun onCallStateChanged(state: String?)
        }

        private var listenerRef: WeakReference<CallStateListener>? = null

        fun setListener(listener: CallStateListener) {
            listenerRef = WeakReference(listener)
        }

        override fun onReceive(context: Context, intent: Intent) {
            listenerRef?.get()?.onCallStateChanged(intent.action)
        }
    }
}
