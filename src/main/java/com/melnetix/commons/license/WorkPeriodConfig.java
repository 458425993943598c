package com.melnetix.commons.license;

import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;

/**
* @Package com.melnetix.commons.license
* @ClassName WorkPeriodConfig
* @Description 设置节点周期时间(单位: 秒 s)
*/
public class WorkPeriodConfig {

    // 动态调整周期
    public static void setDynamicLoadingPeriod(int Integer) {
        // Each setter forwards its value to one worker held by the DynamicLoadingRegistry
        // singleton. Values are in seconds, as the class doc states. The parameter is a primitive
        // int despite its name, so null cannot be passed.
        DynamicLoadingRegistry.getInstance().getDynamicLoadingWorker().setPeriod(Integer);
    }

    // 设置过期预警周期
    public static void setExpiredWarningPeriod(int Integer) {
        DynamicLoadingRegistry.getInstance().getExpiredWarningWorker().setPeriod(Integer);
    }

    // 固定验证周期
    public static void setFixedValidatePeriod(int Integer) {
        DynamicLoadingRegistry.getInstance().getFixedValidateWorker().setPeriod(Integer);
    }

    // 计数数周期
    public static void setMissingCountWorkerPeriod(int Integer) {
        DynamicLoadingRegistry.getInstance().getMissingCountWorker().setPeriod(Integer);
    }

    // 心跳点周期
    public static void setHearBeatWorkerPeriod(int Integer) {
        // The heart beat worker gets only a period setter here. This class offers no initial delay
        // setter for it.
        DynamicLoadingRegistry.getInstance().getHeartBeatWorker().setPeriod(Integer);
    }

    // 动态调整延迟初始时间
    public static void setDynamicLoadingInitialDelay(int Integer) {
        // Initial delays go to the same workers whose periods are set above, one setter per
        // worker.
        DynamicLoadingRegistry.getInstance().getDynamicLoadingWorker().setInitialDelay(Integer);
    }

    // 设置过期预警延迟初始时间
    public static void setExpiredWarningInitialDelay(int Integer) {
        DynamicLoadingRegistry.getInstance().getExpiredWarningWorker().setInitialDelay(Integer);
    }

    // 固定验证延迟初始时间
    public static void setFixedValidateInitialDelay(int Integer) {
        DynamicLoadingRegistry.getInstance().getFixedValidateWorker().setInitialDelay(Integer);;
    }

    // 计数数延迟初始时间
    public static void setMissingCountWorkerInitialDelay(int Integer) {
        DynamicLoadingRegistry.getInstance().getMissingCountWorker().setInitialDelay(Integer);
    }
}
