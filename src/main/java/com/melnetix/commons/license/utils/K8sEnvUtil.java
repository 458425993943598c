/*
 * Reports facts about the container the JVM runs in. It tells Docker from Kubernetes by scanning
 * /proc/1/cgroup, and looks up namespace, service, pod, image and StatefulSet through one shared
 * fabric8 client. The namespace comes from the client, the service name from the local host text
 * before the first "-", and the pod name from the host name before the first ".". Error handling
 * differs by method: some return "" or null, others throw RuntimeException.
 */
package com.melnetix.commons.license.utils;

import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.apps.StatefulSet;
import io.fabric8.kubernetes.api.model.apps.StatefulSetList;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class K8sEnvUtil {

    private static final Logger logger = Logger.getLogger(K8sEnvUtil.class.getName());

    /**
     * Created on the first getClient call and reused by every API lookup afterwards.
     */
    private static KubernetesClient client;

    private static KubernetesClient getClient() {
        if (client == null) {
            synchronized (K8sEnvUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a client.
                if (client == null) {
                    client = new DefaultKubernetesClient();
                }
            }
        }
        return client;
    }

    public static String getNameSpace() {
        String nameSpace = getClient().getNamespace();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("nameSpace: " + nameSpace);
        }
        return nameSpace;
    }

    public static String getServiceName() {
        try {
            String[] split = InetAddress.getLocalHost().toString().split("-");
            if (split.length <= 1) {
                return "";
            }
            String serviceName = split[0];
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("serviceName: " + serviceName);
            }
            return serviceName;
        } catch (Exception e) {
            logger.warning("Can not get k8s env info " + e.getMessage());
            return "";
        }
    }

    public static String getPodServerName() {
        try {
            // "web-0.cluster.local" yields "web-0". An unresolvable local host becomes a
            // RuntimeException.
            return InetAddress.getLocalHost().getHostName().split("\\.")[0];
        } catch (UnknownHostException e) {
            throw new RuntimeException("Load host name failed. " + e.getMessage());
        }
    }

    public static Service getService() {
        return getClient().services().inNamespace(getNameSpace())
                .withName(getServiceName()).get();

    }

    public static Pod getPod() {
        return getClient().pods().inNamespace(getNameSpace()).withName(getPodServerName()).get();
    }

    public static String getPodImageId() {
        String ret = "";

        try {
            Pod pod = getPod();
            // Reads the first container's status; a missing pod, missing status or empty list
            // lands in the catch and yields "".
            ret = pod.getStatus().getContainerStatuses().get(0).getImageID();
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Can not get k8s env info " + e.getMessage());
            }

            ret = "";
        }

        return ret;
    }

    public static boolean isRunningInDocker() {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("-----------------isRunningInDocker--------------------");
        }

        // PID 1's cgroup file names the container runtime on Linux; its absence yields false
        // below.
        File file = new File("/proc/1/cgroup");

        boolean result;
        // A match breaks out of this labeled block. The finally still closes the reader, and
        // control reaches the last return with result true.
        found:
        {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                Throwable primary = null;

                try {
                    StringBuilder builder = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        // Lines that mention kubepods are excluded, so a Kubernetes-managed
                        // container reports false here.
                        if (line.contains("docker") && !line.contains("kubepods")) {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("isRunningInDocker : true");
                            }

                            result = true;
                            break found;
                        }
                    }

                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("isRunningInDocker : false, content line " + line);
                    }

                    result = false;
                } catch (Throwable t) {
                    primary = t;
                    throw t;
                } finally {
                    // Mirrors try-with-resources: if the body threw, a failure while closing is
                    // attached to that exception as suppressed instead of replacing it.
                    if (primary != null) {
                        try {
                            reader.close();
                        } catch (Throwable suppressed) {
                            primary.addSuppressed(suppressed);
                        }
                    } else {
                        reader.close();
                    }

                }

                return result;
            } catch (FileNotFoundException e) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("isRunningInDocker : false  " + e.getMessage());
                }

                result = false;
                return result;
            } catch (IOException e) {
                throw new RuntimeException("Read cgroup failed. " + e.getMessage());
            }
        }

        return result;
    }

    public static boolean isRunningInK8s() {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("-----------------isRunningInK8s--------------------");
        }
        File file = new File("/proc/1/cgroup");
        boolean result;
        found:
        {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                Throwable primary = null;

                try {
                    StringBuilder builder = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        // Any cgroup line containing "kubepods" counts as Kubernetes, whether or
                        // not it also mentions docker.
                        if (line.contains("kubepods")) {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("isRunningInK8s : true");
                            }

                            result = true;
                            break found;
                        }
                    }

                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("isRunningInK8s : false, content line " + line);
                    }

                    result = false;
                } catch (Throwable t) {
                    primary = t;
                    throw t;
                } finally {
                    if (primary != null) {
                        try {
                            reader.close();
                        } catch (Throwable suppressed) {
                            primary.addSuppressed(suppressed);
                        }
                    } else {
                        reader.close();
                    }

                }

                return result;
            } catch (FileNotFoundException e) {
                result = false;
                return result;
            } catch (IOException e) {
                throw new RuntimeException("Read cgroup failed. " + e.getMessage());
            }
        }

        return result;
    }

    public static StatefulSet getStateFulSet() {

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("-----------------getStateFulSet--------------------");
        }

        // This listing is a separate API call made only for logging, and it sits outside the try
        // below, so its errors propagate.
        if (logger.isLoggable(Level.FINE)) {
            StatefulSetList statefulSetList = getClient().apps().statefulSets()
                    .inNamespace(getNameSpace()).list();
            List<StatefulSet> sets = statefulSetList.getItems();

            for (StatefulSet statefulSet : sets) {
                logger.fine("statefulSet name: " + statefulSet.getMetadata().getName());
            }
        }

        try {
            StatefulSetList statefulSetList = getClient().apps().statefulSets()
                .inNamespace(getNameSpace()).list();
            List<StatefulSet> sets = statefulSetList.getItems();

            for (StatefulSet set : sets) {
                String name = set.getMetadata().getName();
                // Returns the first StatefulSet in the namespace whose name starts with the
                // service name. When getServiceName returns "", every name matches. Errors are
                // printed and no match yields null.
                if (name.startsWith(getServiceName())) {
                    return set;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
