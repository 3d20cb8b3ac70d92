/*
 * New-widget module: it returns the GroupNewWidget for an int group id and manages
 * NewwidgetCoreModuleObserver registrations. The nested proxy implements each abstract method by
 * forwarding its nativeRef handle and the arguments to a private native method and returning the
 * native result. Its handle is freed at most once, guarded by an AtomicBoolean, whether release
 * comes from an explicit destroy or from finalization.
 */
package com.ralnotor.module;

import com.ralnotor.module.newwidget.GroupNewWidget;

import java.util.concurrent.atomic.AtomicBoolean;

/** 新组件模块接口 */
public abstract class NewwidgetCoreModule {
    /**
     * The lookup key is one int group id, whereas DiscussCoreModule.getDiscussById takes a channel
     * and sub-channel pair.
     */
    public abstract GroupNewWidget getNewwidgetById(int groupid);

    public abstract int addObserver(NewwidgetCoreModuleObserver observer);

    /**
     * Takes an int, the same type addObserver returns; the value passes to native code without any
     * Java-side check.
     */
    public abstract void removeObserver(int observer_id);

    public abstract void removeAllObservers();

    public static NewwidgetCoreModule Create()
    {
        return CppProxy.Create();
    }

    static final class CppProxy extends NewwidgetCoreModule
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
            boolean 已销毁 = this.destroyed.getAndSet(true);
            if (!已销毁) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        public static native NewwidgetCoreModule Create();

        @Override
        public GroupNewWidget getNewwidgetById(int groupid)
        {
            return native_getNewwidgetById(this.nativeRef, groupid);
        }
        private native GroupNewWidget native_getNewwidgetById(long nativeRef, int groupid);

        @Override
        public int addObserver(NewwidgetCoreModuleObserver observer)
        {
            // Returns whatever int native code produces for the registration.
            return native_addObserver(this.nativeRef, observer);
        }
        private native int native_addObserver(long nativeRef, NewwidgetCoreModuleObserver observer);

        @Override
        public void removeObserver(int observer_id)
        {
            native_removeObserver(this.nativeRef, observer_id);
        }
        private native void native_removeObserver(long nativeRef, int observer_id);

        @Override
        public void removeAllObservers()
        {
            native_removeAllObservers(this.nativeRef);
        }
        private native void native_removeAllObservers(long nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
