/*
 * Entry point to the native core: the static Create builds a manager from an event client and
 * three config contracts. The manager then hands out the raw socket and the login, group, user,
 * discuss and new-widget modules. Every public static method forwards to a static native method on
 * the nested proxy, and every accessor forwards to an instance native method along with the
 * proxy's nativeRef handle. The proxy owns that handle and releases it at most once, through an
 * explicit _djinni_private_destroy or when the garbage collector finalizes the proxy.
 */
package com.ralnotor.cross;

import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.DiscussCoreModule;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.NewwidgetCoreModule;
import com.ralnotor.module.UserCoreModule;

import java.util.concurrent.atomic.AtomicBoolean;

/** 模块接口 */
public abstract class CrossModuleManager {
    public abstract RawSocket rawSocket();

    public abstract LoginCoreModule loginCoreModule();

    public abstract GroupCoreModule groupCoreModule();

    public abstract UserCoreModule userCoreModule();

    public abstract DiscussCoreModule discussCoreModule();

    public abstract NewwidgetCoreModule newwidgetCoreModule();

    /**
     * No manager instance is needed, and the four contracts pass unchanged to the native Create,
     * whose result is returned as is.
     */
    public static CrossModuleManager Create(EventClientContract client, AppConfigContract app_config, LoginConfigContract login_config, AutoRoutingConfigContract auto_routing_config)
    {
        return CppProxy.Create(client, app_config, login_config, auto_routing_config);
    }

    /**
     * This is static and separate from the per-proxy _djinni_private_destroy, so it marks no proxy
     * as destroyed, and finalizing a proxy still runs nativeDestroy on that proxy's handle.
     */
    public static void Destroy()
    {
        CppProxy.Destroy();
    }

    /**
     * This and the two path setters are static, so they can be called whether or not any manager
     * instance exists.
     */
    public static void SetLogConsoleEnable(boolean b)
    {
        CppProxy.SetLogConsoleEnable(b);
    }

    public static void SetLogFilePath(String log_file_path)
    {
        CppProxy.SetLogFilePath(log_file_path);
    }

    public static void SetDataFilePath(String data_file_path)
    {
        CppProxy.SetDataFilePath(data_file_path);
    }

    /**
     * Concrete manager backed by a native object; nativeRef is its only link to that object and
     * cannot change for the life of the proxy.
     */
    static final class CppProxy extends CrossModuleManager
    {
        private final long nativeRef;
        /**
         * Starts false and flips to true once, recording whether the handle has already been
         * released.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every native call made later through this proxy
            // receives a nonzero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet reads the old value and sets true in one atomic step, so if an explicit
            // call and finalize race, only the caller that saw false frees the handle and later
            // calls do nothing.
            boolean 已销毁 = this.destroyed.getAndSet(true);
            if (!已销毁) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the handle when the proxy becomes unreachable, unless an explicit destroy
            // already did, and then defers to Object's finalize.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Static natives take no handle; they are the targets of the outer class's static methods.
         */
        public static native CrossModuleManager Create(EventClientContract client, AppConfigContract app_config, LoginConfigContract login_config, AutoRoutingConfigContract auto_routing_config);

        public static native void Destroy();

        public static native void SetLogConsoleEnable(boolean b);

        public static native void SetLogFilePath(String log_file_path);

        public static native void SetDataFilePath(String data_file_path);

        /**
         * Each accessor returns whatever the native side gives for this handle; the Java layer
         * caches nothing, so each call crosses into native code.
         */
        @Override
        public RawSocket rawSocket()
        {
            return native_rawSocket(this.nativeRef);
        }
        private native RawSocket native_rawSocket(long nativeRef);

        @Override
        public LoginCoreModule loginCoreModule()
        {
            return native_loginCoreModule(this.nativeRef);
        }
        private native LoginCoreModule native_loginCoreModule(long nativeRef);

        @Override
        public GroupCoreModule groupCoreModule()
        {
            return native_groupCoreModule(this.nativeRef);
        }
        private native GroupCoreModule native_groupCoreModule(long nativeRef);

        @Override
        public UserCoreModule userCoreModule()
        {
            return native_userCoreModule(this.nativeRef);
        }
        private native UserCoreModule native_userCoreModule(long nativeRef);

        @Override
        public DiscussCoreModule discussCoreModule()
        {
            return native_discussCoreModule(this.nativeRef);
        }
        private native DiscussCoreModule native_discussCoreModule(long nativeRef);

        @Override
        public NewwidgetCoreModule newwidgetCoreModule()
        {
            return native_newwidgetCoreModule(this.nativeRef);
        }
        private native NewwidgetCoreModule native_newwidgetCoreModule(long nativeRef);

        /**
         * Reached only from _djinni_private_destroy, and only on the first call there.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
