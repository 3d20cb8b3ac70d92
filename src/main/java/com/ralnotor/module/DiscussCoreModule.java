/*
 * Discussion-room module: it looks up a Discuss by a channel and sub-channel id pair and manages
 * DiscussCoreModuleObserver registrations. The nested proxy implements every abstract method by
 * passing its nativeRef handle and the arguments to a matching private native method and returning
 * the native result. The handle is released at most once, by explicit destroy or by finalization.
 */
package com.ralnotor.module;

import com.ralnotor.module.discuss.Discuss;

import java.util.concurrent.atomic.AtomicBoolean;

/** 讨论室模块接口 */
public abstract class DiscussCoreModule {
    /**
     * The Java layer neither checks nor caches either id; both pass straight to native code along
     * with the handle.
     */
    public abstract Discuss getDiscussById(int channel_id, int sub_channel_id);

    /** observer：讨论室模块事件监听器 */
    public abstract int addObserver(DiscussCoreModuleObserver observer);

    public abstract void removeObserver(int index);

    public abstract void removeAllObservers();

    public static DiscussCoreModule Create()
    {
        return CppProxy.Create();
    }

    static final class CppProxy extends DiscussCoreModule
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // The first getAndSet sees false and frees the handle; any later call, explicit or
            // from finalize, sees true and skips nativeDestroy.
            boolean 已销毁 = this.destroyed.getAndSet(true);
            if (!已销毁) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native DiscussCoreModule Create();

        @Override
        public Discuss getDiscussById(int channel_id, int sub_channel_id)
        {
            return native_getDiscussById(this.nativeRef, channel_id, sub_channel_id);
        }
        private native Discuss native_getDiscussById(long nativeRef, int channel_id, int sub_channel_id);

        @Override
        public int addObserver(DiscussCoreModuleObserver observer)
        {
            // The int returned by native code is the only value the Java side gets back for this
            // registration, and removeObserver takes an int.
            return native_addObserver(this.nativeRef, observer);
        }
        private native int native_addObserver(long nativeRef, DiscussCoreModuleObserver observer);

        @Override
        public void removeObserver(int index)
        {
            native_removeObserver(this.nativeRef, index);
        }
        private native void native_removeObserver(long nativeRef, int index);

        @Override
        public void removeAllObservers()
        {
            // This clears registrations in native code; no observer list is kept in Java.
            native_removeAllObservers(this.nativeRef);
        }
        private native void native_removeAllObservers(long nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
