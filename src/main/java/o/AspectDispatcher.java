/*
 * Times a woven onCreate. Every entry point passes the join point to aroundOnCreate, which
 * measures wall-clock milliseconds around proceed and logs the declaring type, the method name and
 * the time under the "useTime" tag. aspectOf and getInstance both return the same single instance.
 */
package o;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for the screens' onCreate: runs the woven body and logs how long it took.
 */
public final class AspectDispatcher {
    private static final AspectDispatcher INSTANCE = new AspectDispatcher();

    public static AspectDispatcher aspectOf() {
        return INSTANCE;
    }

    public static AspectDispatcher getInstance() {
        return INSTANCE;
    }

    public Object aroundOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        long start = System.currentTimeMillis();
        // If the body throws, the exception passes straight up and nothing is logged.
        Object result = joinPoint.proceed();
        Logger3.d("useTime", joinPoint.getSignature().getDeclaringTypeName() + "."
                + joinPoint.getSignature().getName() + " use time:[" + (System.currentTimeMillis() - start) + "]");
        return result;
    }

    public Object adviceOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundOnCreate(joinPoint);
    }

    public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundOnCreate(joinPoint);
    }

    public Object onCreateTrack(ProceedingJoinPoint joinPoint) throws Throwable {
        return aroundOnCreate(joinPoint);
    }
}
