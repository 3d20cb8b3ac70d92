/*
 * Registers a callback with the notify proxy that treats each incoming object as a
 * SingleDialogInfo and shows a one-button dialog for it through a DialogProvider looked up at that
 * moment. The dialog's button click and its dismissal are forwarded to the info's listener as
 * onConfirm and onDismiss. onNotify separately routes its argument through handleNotify to the
 * base class.
 */
package com.quavivik.ralnotor.core.notify.action;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import o.ProxyFactory;
import o.ServiceLocator2;
import common.DialogProvider;
import common.SingleDialogInfo;
import common.Callback;

public class SingleDialogNotifyAction extends BaseNotifyAction {
    public SingleDialogNotifyAction(Context ctx) {
        super(ctx);
    }


    @Override
    public void onNotify(Object data) {
        handleNotify((SingleDialogInfo) data);
    }

    @Override
    public void register() {
        // The callback is a raw type, so data arrives as Object and is cast. An object that is not
        // a SingleDialogInfo throws ClassCastException here.
        ProxyFactory.getInstance().getNotifyProxy().registerSingleDialogCallback(new Callback() {
            @Override
            public void onCallback(Object data) {
                showDialog((SingleDialogInfo) data);
            }

            public void showDialog(final SingleDialogInfo info) {
                DialogProvider provider = ServiceLocator2.getInstance().getService(DialogProvider.class);
                // Without a provider, nothing is shown and the info's listener is never called.
                if (provider != null) {
                    provider.showSingleDialog(context, info.getTitle(), info.getContent(), new DialogProvider.Listener() {
                        @Override
                        public void onButtonClick() {
                            super.onButtonClick();
                            if (info.getListener() != null) {
                                info.getListener().onConfirm();
                            }
                        }

                        @Override
                        public void onDialogDismiss() {
                            super.onDialogDismiss();
                            if (info.getListener() != null) {
                                info.getListener().onDismiss();
                            }
                        }

                    });
                }
            }


        });
    }


    @Override
    public void unregister() {
        ProxyFactory.getInstance().getNotifyProxy().unregisterSingleDialogCallback();
    }


    public void handleNotify(SingleDialogInfo info) {
        // super is required here, because calling onNotify would re-enter the override above and
        // loop without end.
        super.onNotify(info);
    }

}
