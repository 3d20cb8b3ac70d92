/*
 * Declares the group widget requests and a proxy that forwards each one to native code. Every
 * request takes a callback object whose invoke receives an int error code first, then the result
 * fields. CppProxy wraps a nonzero native handle and passes it, with the callback and any extra
 * argument, to a matching native method. Destroy releases that handle only once, whether it is
 * called explicitly or by finalize.
 */
package com.ralnotor.module.newwidget;

import java.util.concurrent.atomic.AtomicBoolean;

/** 小控件 相关 */
public abstract class GroupNewWidget {
    /**
     * 查询当前正在上课群组当前正在使用的小控件
     */
    public abstract void requestNewWidgetUsing(GroupNewWidgetUsingCallback listener);

    /**
     * 查询签到小控件
     */
    public abstract void requestNewWidgetTimerInfo(GroupNewWidgetTimerInfoCallback listener);

    /**
     * 随堂测小控件-发送问题消息查询
     */
    public abstract void requestNewWidgetQuizInfo(GroupNewWidgetQuizInfoCallback listener);

    /**
     * 提交随堂测答案
     */
    public abstract void requestNewWidgetQuizCommit(GroupNewWidgetCommitCallback listener, int question_id);

    /**
     * 随堂测-教师获取学生提交答案
     */
    public abstract void requestNewWidgetQuizCommitDetail(GroupNewWidgetCommitDetailCallback listener);

    static final class CppProxy extends GroupNewWidget {
        /**
         * Nonzero handle of the native object; the constructor refuses 0.
         */
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so proxies are created only inside GroupNewWidget or from native code through
         * JNI.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet swaps atomically and returns the old value, so of two racing calls, or an
            // explicit call followed by finalize, only the first reaches nativeDestroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        private native void nativeDestroy(long nativeRef);

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void requestNewWidgetUsing(GroupNewWidgetUsingCallback listener) {
            // None of the request methods checks destroyed, so they must be called before
            // _djinni_private_destroy.
            native_requestNewWidgetUsing(this.nativeRef, listener);
        }
        private native void native_requestNewWidgetUsing(long _nativeRef, GroupNewWidgetUsingCallback listener);

        @Override
        public void requestNewWidgetTimerInfo(GroupNewWidgetTimerInfoCallback listener) {
            native_requestNewWidgetTimerInfo(this.nativeRef, listener);
        }
        private native void native_requestNewWidgetTimerInfo(long _nativeRef, GroupNewWidgetTimerInfoCallback listener);

        @Override
        public void requestNewWidgetQuizInfo(GroupNewWidgetQuizInfoCallback listener) {
            native_requestNewWidgetQuizInfo(this.nativeRef, listener);
        }
        private native void native_requestNewWidgetQuizInfo(long _nativeRef, GroupNewWidgetQuizInfoCallback listener);

        @Override
        public void requestNewWidgetQuizCommit(GroupNewWidgetCommitCallback listener, int question_id) {
            // question_id goes out as an int, while GroupNewWidgetCommitCallback hands a question
            // id back as a long.
            native_requestNewWidgetQuizCommit(this.nativeRef, listener, question_id);
        }
        private native void native_requestNewWidgetQuizCommit(long _nativeRef, GroupNewWidgetCommitCallback listener, int question_id);

        @Override
        public void requestNewWidgetQuizCommitDetail(GroupNewWidgetCommitDetailCallback listener) {
            native_requestNewWidgetQuizCommitDetail(this.nativeRef, listener);
        }
        private native void native_requestNewWidgetQuizCommitDetail(long _nativeRef, GroupNewWidgetCommitDetailCallback listener);
    }
}
