// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): binds an advice class to a pointcut; the stand-in's fragments
// create the bound advice with themselves as its Pointcut and call it where the kit would.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        ADVICES.put(pointCut, adviceClass);
    }

    /** A new instance of the advice bound to pointCut, or null when none is bound. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T newAdvice(PointCutEnum pointCut, Pointcut owner) {
        Class<?> c = ADVICES.get(pointCut);
        if (c == null) {
            return null;
        }
        try {
            return (T) c.getConstructor(Pointcut.class).newInstance(owner);
        } catch (Exception e) {
            throw new RuntimeException("cannot create advice " + c.getName(), e);
        }
    }
}
