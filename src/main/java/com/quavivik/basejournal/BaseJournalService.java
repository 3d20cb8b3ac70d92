package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;

import java.io.Serializable;

import common.JournalCenter;
import common.JournalConfig;

/**
 * A journal as a service: intents with the capture action hand their record (under the event
 * extra) to the journal center that the subclass makes; others go to onHandleOtherIntent.
 */
public abstract class BaseJournalService<T extends Serializable> extends Service {
    private JournalCenter<T> journalCenter;

    public abstract String getCaptureAction();

    public abstract String getEventExtraKey();

    public abstract void onCreated();

    public abstract JournalCenter<T> createJournalCenter(JournalConfig config);

    public abstract void onHandleOtherIntent(Intent intent, int startId);

    @Override
    public void onCreate() {
        super.onCreate();
        journalCenter = createJournalCenter(new JournalConfig(getClass().getSimpleName()));
        onCreated();
    }

    /** Each start, and each intent sent through a binding, comes here. */
    @Override
    @SuppressWarnings("unchecked")
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        if (getCaptureAction().equals(intent.getAction())) {
            journalCenter.capture((T) intent.getSerializableExtra(getEventExtraKey()));
        } else {
            onHandleOtherIntent(intent, startId);
        }
    }
}
