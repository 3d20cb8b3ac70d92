package com.ralnotor.cross.dependence;

/** The app's side that the core reports its events to. */
public abstract class EventClientContract {
}
