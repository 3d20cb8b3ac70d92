/*
 * Singleton AspectJ aspect: aspectOf returns its one instance. Each advice logs the activity's
 * simple class name, plus the key code for onKeyDown, then proceeds so the original method runs
 * and its result is returned.
 */
package com.quavivik.ralnotor.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

import o.Logger3;

/**
 * Around advice for AbstractActivity's key and resume callbacks: runs the woven body and logs it.
 */
public final class ActivityAspect {
    private static final ActivityAspect INSTANCE = new ActivityAspect();

    public static ActivityAspect aspectOf() {
        return INSTANCE;
    }

    public Object adviceActivityOnKeyDown(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        Logger3.d("ActivityAspect", joinPoint.getThis().getClass().getSimpleName() + " onKeyDown " + args[0]);
        // Exceptions thrown by the woven body pass out unchanged through proceed.
        return joinPoint.proceed();
    }

    public Object adviceActivityOnResume(ProceedingJoinPoint joinPoint) throws Throwable {
        Logger3.d("ActivityAspect", joinPoint.getThis().getClass().getSimpleName() + " onResume");
        return joinPoint.proceed();
    }
}
