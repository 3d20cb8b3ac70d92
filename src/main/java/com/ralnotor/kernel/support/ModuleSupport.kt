/*
 * Loads the native library, creates the cross-module manager, exposes its modules and connects the
 * manager's raw socket to NativeClient. config must run before the module properties become
 * non-null; groupModule is the exception, because it falls back to an empty implementation. Each
 * call tears down the previous socket wiring, builds a manager from either the native path or the
 * Java alternative, and reconnects the bytes in both directions.
 */
package com.ralnotor.kernel.support

import android.util.Log
import com.ralnotor.cross.CrossModuleManager
import com.ralnotor.cross.RawSocket
import com.ralnotor.cross.RawSocketReceiver
import com.ralnotor.cross.dependence.AppConfigContract
import com.ralnotor.cross.dependence.AutoRoutingConfigContract
import com.ralnotor.cross.dependence.EventClientContract
import com.ralnotor.cross.dependence.LoginConfigContract
import com.ralnotor.module.DiscussCoreModule
import com.ralnotor.module.GroupCoreModule
import com.ralnotor.module.LoginCoreModule
import com.ralnotor.module.NewwidgetCoreModule
import com.ralnotor.module.UserCoreModule
import com.quavivik.ccnative.NativeClient
import shared.ErrorReporter
import shared.SocketWriter
import stub.core.CoreStandIn

object ModuleSupport {

    private var groupCore: GroupCoreModule? = null

    private val abstractGroupModule = AbstractGroupModule()

    private var rawSocket: RawSocket? = null

    private var moduleManager: CrossModuleManager? = null

    /**
     * Never null: returns the no-op AbstractGroupModule until config has set a group core.
     */
    val groupModule: GroupCoreModule
        get() = groupCore ?: abstractGroupModule

    var loginModule: LoginCoreModule? = null
        private set

    var userCoreModule: UserCoreModule? = null
        private set

    var discussModule: DiscussCoreModule? = null
        private set

    var newWidgetModule: NewwidgetCoreModule? = null
        private set

    private var isLoad: Boolean = false

    fun config(event: EventClientContract,
               app: AppConfigContract,
               login: LoginConfigContract,
               route: AutoRoutingConfigContract,
               logPath: String,
               dataPath: String) {
        // If the native library cannot be loaded, the core's Java stand-in (stubs/) serves the
        // modules instead.
        val loaded = checkLoad()

        // Detaching the old socket and writer first stops the previous manager from feeding or
        // being fed by NativeClient while the new one is built.
        rawSocket?.setReceiver(null)
        NativeClient.getInstance().setSocket(null)

        // Log and data paths are only set when the native manager is used.
        if (loaded) {
            CrossModuleManager.SetLogFilePath(logPath)
            CrossModuleManager.SetDataFilePath(dataPath)
        }

        moduleManager = if (loaded) CrossModuleManager.Create(event, app, login, route)
                else CoreStandIn.create(event, app, login, route)

        moduleManager?.let {
            groupCore = it.groupCoreModule()
            loginModule = it.loginCoreModule()
            userCoreModule = it.userCoreModule()
            discussModule = it.discussCoreModule()
            newWidgetModule = it.newwidgetCoreModule()
            rawSocket = it.rawSocket()?.apply {
                // Incoming bytes go to NativeClient with their full length, and null payloads are
                // dropped.
                setReceiver(object : RawSocketReceiver() {
                    override fun onReceive(data: ByteArray?) {
                        data?.let {
                            NativeClient.getInstance().socketRead(it, it.size)
                        }
                    }
                })
            }

            // The writer looks up rawSocket at send time and ignores addon, so with no socket the
            // payload is discarded.
            NativeClient.getInstance().setSocket(SocketWriter { payload, addon ->
                rawSocket?.sendData(payload)
            })
        }
    }

    private fun checkLoad(): Boolean {
        // A successful load is cached; after a failure isLoad stays false, so the next config call
        // tries again.
        if (!isLoad) {
            try {
                System.loadLibrary("h")
                isLoad = true
            } catch (e: UnsatisfiedLinkError) {
                Log.e("ModuleSupport", "load cc-cross-kit-android-jni failed!!!")
                ErrorReporter.instance().report(null, "cross-kit", "1001", "cc-cross-kit-android-jni load failed, ${e.message}")
            }
        }

        return isLoad
    }
}
