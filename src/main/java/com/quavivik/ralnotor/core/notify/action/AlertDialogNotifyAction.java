/*
 * Registers a callback with the notify proxy that, for each AlertDialogInfo it receives, shows a
 * two-button alert through a DialogProvider using the info's title, content and button text. The
 * dialog's first-button, second-button and dismiss events are forwarded to the info's listener as
 * onPositive, onNegative and onDismiss. Separately, onNotify casts its argument and passes it
 * through handleNotify to the base class; this path and the callback path do not call each other.
 */
package com.quavivik.ralnotor.core.notify.action;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import o.ProxyFactory;
import o.ServiceLocator2;
import common.AlertDialogInfo;
import common.DialogProvider;
import common.Callback;

public class AlertDialogNotifyAction extends BaseNotifyAction {


    public AlertDialogNotifyAction(Context ctx) {
        super(ctx);
    }


    @Override
    public void register() {
        ProxyFactory.getInstance().getNotifyProxy().registerAlertDialogCallback(new Callback<AlertDialogInfo>() {
            @Override
            public void onCallback(final AlertDialogInfo info) {
                // The provider is looked up again on each callback. When the lookup returns null,
                // no alert appears and none of the info's listener methods is called.
                DialogProvider provider = ServiceLocator2.getInstance().getService(DialogProvider.class);
                if (provider != null) {
                    provider.showAlertDialog(context, info.getTitle(), info.getContent(), info.getButtonText(), new DialogProvider.Listener() {
                        @Override
                        public void onFirstButtonClick() {
                            // The base listener's handling runs first. The event then goes to the
                            // info's listener, which may be null.
                            super.onFirstButtonClick();
                            if (info.getListener() != null) {
                                info.getListener().onPositive();
                            }
                        }

                        @Override
                        public void onSecondButtonClick() {
                            super.onSecondButtonClick();
                            if (info.getListener() != null) {
                                info.getListener().onNegative();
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
        ProxyFactory.getInstance().getNotifyProxy().unregisterAlertDialogCallback();
    }

    public void handleNotify(AlertDialogInfo info) {
        // Calls the superclass version explicitly, because a plain onNotify call would reach the
        // override below, which calls handleNotify again and recurses without end.
        super.onNotify(info);
    }

    @Override
    public void onNotify(Object data) {
        handleNotify((AlertDialogInfo) data);
    }
}
