package com.melnetix.commons.license;

import com.melnetix.commons.license.dynamic.DynamicLoadingRegistry;

/**
* @Package com.melnetix.commons.license
* @ClassName WorkPeriodConfig
* @Description 设置节点周期时间(单位: 秒 s)
*/
public class WorkPeriodConfig {

    // 动态调整周期
    public static void setDynamicLoadingPeriod(int seconds) {
        // Each setter forwards its value to one worker held by the DynamicLoadingRegistry
        // singleton. Values are in seconds, as the class doc states.
        DynamicLoadingRegistry.getInstance().getDynamicLoadingWorker().setPeriod(seconds);
    }

    // 设置过期预警周期
    public static void setExpiredWarningPeriod(int seconds) {
        DynamicLoadingRegistry.getInstance().getExpiredWarningWorker().setPeriod(seconds);
    }

    // 固定验证周期
    public static void setFixedValidatePeriod(int seconds) {
        DynamicLoadingRegistry.getInstance().getFixedValidateWorker().setPeriod(seconds);
    }

    // 计数数周期
    public static void setMissingCountWorkerPeriod(int seconds) {
        DynamicLoadingRegistry.getInstance().getMissingCountWorker().setPeriod(seconds);
    }

    // 心跳点周期
    public static void setHearBeatWorkerPeriod(int seconds) {
        // The heart beat worker gets only a period setter here. This class offers no initial delay
        // setter for it.
        DynamicLoadingRegistry.getInstance().getHeartBeatWorker().setPeriod(seconds);
    }

    // 动态调整延迟初始时间
    public static void setDynamicLoadingInitialDelay(int seconds) {
        // Initial delays go to the same workers whose periods are set above, one setter per
        // worker.
        DynamicLoadingRegistry.getInstance().getDynamicLoadingWorker().setInitialDelay(seconds);
    }

    // 设置过期预警延迟初始时间
    public static void setExpiredWarningInitialDelay(int seconds) {
        DynamicLoadingRegistry.getInstance().getExpiredWarningWorker().setInitialDelay(seconds);
    }

    // 固定验证延迟初始时间
    public static void setFixedValidateInitialDelay(int seconds) {
        DynamicLoadingRegistry.getInstance().getFixedValidateWorker().setInitialDelay(seconds);
    }

    // 计数数延迟初始时间
    public static void setMissingCountWorkerInitialDelay(int seconds) {
        DynamicLoadingRegistry.getInstance().getMissingCountWorker().setInitialDelay(seconds);
    }
}
