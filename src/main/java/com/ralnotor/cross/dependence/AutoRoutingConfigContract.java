package com.ralnotor.cross.dependence;

/** How the core picks its server. */
public abstract class AutoRoutingConfigContract {
}
