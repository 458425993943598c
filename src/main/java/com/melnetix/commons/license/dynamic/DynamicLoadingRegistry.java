/*
 * Owns the five periodic background workers of the license client as one singleton and groups some
 * of them into tasks that start together. Each Worker has its own single-thread daemon scheduler
 * and schedules its next run after every run, so a failing job is logged and then tried again one
 * period later. The constructor attaches the dynamic-loading, fixed-validation and expiry-warning
 * jobs. LicenseRemoteClient sets the heartbeat job and SubscribeLicenseService sets the
 * missing-count job. clear stops all five; a later start then builds a new executor.
 */
package com.melnetix.commons.license.dynamic;

import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.response.Response;
import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.melnetix.commons.license.validate.pipeline.rules.LicenseExpiryValidator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * The background workers of the license client, and the tasks that start them. Periods and initial
 * delays are in seconds.
 */
public final class DynamicLoadingRegistry {

    private static final Logger logger = Logger.getLogger(DynamicLoadingRegistry.class.getName());

    private static final DynamicLoadingRegistry instance = new DynamicLoadingRegistry();

    /**
     * The arguments are the period and then the initial delay, both in seconds. So dynamic loading
     * first runs after 60 s and then every 60 s; the workers below run hourly, daily, every 30 s
     * and daily.
     */
    private final Worker dynamicLoadingWorker = new Worker("dynamic-loading", 60, 60);
    private final Worker fixedValidateWorker = new Worker("fixed-validate", 3600, 3600);
    private final Worker expiredWarningWorker = new Worker("expired-warning", 86400, 86400);
    private final Worker heartBeatWorker = new Worker("heartbeat", 30, 30);
    /**
     * countMissing multiplies this period by its miss count, so 3 misses give 3 × 86400 = 259200 s
     * to compare with maxUnValidateDays × 86400.
     */
    private final Worker missingCountWorker = new Worker("missing-count", 86400, 86400);

    /**
     * getLocalTask and getStartupTask both return localTask, so scheduling either one starts the
     * same two workers. A second start is ignored while they run.
     */
    private final Task localTask = new Task(fixedValidateWorker, expiredWarningWorker);
    private final Task remoteTask = new Task(heartBeatWorker);

    private DynamicLoadingRegistry() {
        dynamicLoadingWorker.setJob(DynamicLoader::load);
        // Runs only while a license is held and passes true as the abort flag of check.
        fixedValidateWorker.setJob(() -> {
            if (LicenseProvider.getInstance().getLicenseInfo() != null) {
                LicenseProvider.getInstance().getLicenseService().check(true);
            }
        });
        expiredWarningWorker.setJob(DynamicLoadingRegistry::warnExpiry);
    }

    public static DynamicLoadingRegistry getInstance() {
        return instance;
    }

    /**
     * Passes an expiry warning or refusal of the held license to the handler; it never exits.
     */
    private static void warnExpiry() {
        TongTechLicense license = LicenseProvider.getInstance().getLicenseInfo();
        if (license == null) {
            return;
        }
        // Any code other than SUCCESS is passed to the handler with abort set to false.
        Response response = new LicenseExpiryValidator().validate(license, null);
        if (response.getCode() != ResultCodeEnum.SUCCESS.getCode()) {
            LicenseProvider.getInstance().getLicenseService().notifyHandler(response.getCode(), response.getMessage(), false);
        }
    }

    public Worker getDynamicLoadingWorker() {
        return dynamicLoadingWorker;
    }

    public Worker getFixedValidateWorker() {
        return fixedValidateWorker;
    }

    public Worker getExpiredWarningWorker() {
        return expiredWarningWorker;
    }

    public Worker getHeartBeatWorker() {
        return heartBeatWorker;
    }

    public Worker getMissingCountWorker() {
        return missingCountWorker;
    }

    /**
     * File mode: fixed validation and expiry warning.
     */
    public Task getLocalTask() {
        return localTask;
    }

    /**
     * Remote and subscription modes: heartbeat.
     */
    public Task getRemoteTask() {
        return remoteTask;
    }

    /**
     * Remote start: the same fixed validation and expiry warning as file mode.
     */
    public Task getStartupTask() {
        return localTask;
    }

    /**
     * Stops every worker, so no thread of the client is left running.
     */
    public void clear() {
        // Each stop only shuts down its own worker's executor, so the order of this list does not
        // matter.
        for (Worker worker : Arrays.asList(dynamicLoadingWorker, fixedValidateWorker, expiredWarningWorker,
                heartBeatWorker, missingCountWorker)) {
            worker.stop();
        }
    }

    /**
     * A set of workers started together.
     */
    public static final class Task {

        private final List<Worker> workers;

        private Task(Worker... workers) {
            this.workers = Arrays.asList(workers);
        }

        /**
         * Starts the workers after the given seconds, each then waiting its own initial delay.
         */
        public void schedule(int seconds) {
            // For example, localTask.schedule(10) gives fixed validation its first run after 10 +
            // 3600 = 3610 s.
            for (Worker worker : workers) {
                worker.start(seconds);
            }
        }

        public void start() {
            schedule(0);
        }
    }

    /**
     * A periodic job on a daemon thread; a new period applies from its next run.
     */
    public static final class Worker {

        private final String name;
        /**
         * These fields are volatile because the worker thread reads period and job while other
         * threads may set them.
         */
        private volatile int period;
        private volatile int initialDelay;
        private volatile Runnable job;
        /**
         * The executor is non-null only between start and stop, and both of those methods hold the
         * worker's monitor.
         */
        private ScheduledExecutorService executor;

        private Worker(String name, int period, int initialDelay) {
            this.name = name;
            this.period = period;
            this.initialDelay = initialDelay;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public int getPeriod() {
            return period;
        }

        public void setInitialDelay(int initialDelay) {
            this.initialDelay = initialDelay;
        }

        public void setJob(Runnable job) {
            this.job = job;
        }

        public void start() {
            start(0);
        }

        /**
         * Does nothing while the worker runs.
         */
        synchronized void start(int afterSeconds) {
            if (executor != null) {
                return;
            }
            // The threads are daemons named like "license-heartbeat", so they never keep the JVM
            // alive.
            final ScheduledExecutorService current = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "license-" + name);
                thread.setDaemon(true);
                return thread;
            });
            executor = current;
            // The run chain captures this executor rather than reading the field. After stop nulls
            // the field, a pending run still sees its own shut-down executor and ends.
            current.schedule(() -> run(current), (long) afterSeconds + initialDelay, TimeUnit.SECONDS);
        }

        private void run(ScheduledExecutorService current) {
            try {
                // The job is read once, so a concurrent setJob cannot swap it between the null
                // check and the call.
                Runnable task = job;
                if (task != null) {
                    task.run();
                }
            } catch (Throwable e) {
                logger.warning("License worker [" + name + "] failed by " + e);
            } finally {
                // This block holds the same monitor as stop, so stop cannot shut the executor down
                // between the isShutdown check and schedule. The next run comes period seconds
                // after this run ends.
                synchronized (this) {
                    if (!current.isShutdown()) {
                        current.schedule(() -> run(current), period, TimeUnit.SECONDS);
                    }
                }
            }
        }

        synchronized void stop() {
            if (executor != null) {
                // shutdownNow interrupts a job that is running and drops the pending run.
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
