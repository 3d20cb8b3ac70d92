package com.ralnotor.cross.dependence;

/** The app's settings that the core reads. */
public abstract class AppConfigContract {
}
