/*
 * Runs K8sEnvUtil and the Kubernetes hardware id against a mock API server that answers two fixed
 * GET paths. One lists a StatefulSet in the licensing namespace, and the other returns this pod
 * with a known container image id. System properties set in the startup step point the fabric8
 * client at the mock and switch off kubeconfig and service-account lookup, so no real cluster or
 * local credentials are read. Both tests share the one server, which is destroyed once after them.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.utils.cipher.AESUtil;

import io.fabric8.kubernetes.api.model.PodBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetBuilder;
import io.fabric8.kubernetes.api.model.apps.StatefulSetListBuilder;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * K8sEnvUtil against fabric8's mock API server, the stand-in for a Kubernetes API server, reached
 * through the client's own settings.
 */
class K8sEnvUtilTest {

    /**
     * The creation time the mock StatefulSet reports; the hardware-id test expects it in the id
     * after 'setCT@'.
     */
    private static final String CREATED = "2024-05-01T10:00:00Z";
    private static final String IMAGE_ID = "docker-pullable://registry.local/app@sha256:0123abcd";

    private static KubernetesMockServer server;

    @BeforeAll
    static void startMockApiServer() {
        server = new KubernetesMockServer(false);
        server.init();
        // The client reads these properties when K8sEnvUtil builds it, so they must be set before
        // any lookup runs.
        System.setProperty("kubernetes.master", "http://127.0.0.1:" + server.getPort());
        System.setProperty("kubernetes.namespace", "licensing");
        System.setProperty("kubernetes.auth.tryKubeConfig", "false");
        System.setProperty("kubernetes.auth.tryServiceAccount", "false");

        // The mock StatefulSet name begins with the service name, and getStateFulSet is expected
        // to return exactly this one.
        String service = K8sEnvUtil.getServiceName();
        // always() lets each path answer any number of times, since both tests and repeated
        // lookups hit the same expectations.
        server.expect().get().withPath("/apis/apps/v1/namespaces/licensing/statefulsets")
                .andReturn(200, new StatefulSetListBuilder().addToItems(new StatefulSetBuilder().withNewMetadata()
                        .withName(service + "licensed-app").withCreationTimestamp(CREATED).endMetadata().build()).build())
                .always();
        // The pod path is built from getPodServerName, so the pod K8sEnvUtil looks up for itself
        // is the one reporting IMAGE_ID.
        server.expect().get().withPath("/api/v1/namespaces/licensing/pods/" + K8sEnvUtil.getPodServerName())
                .andReturn(200, new PodBuilder().withNewMetadata().withName(K8sEnvUtil.getPodServerName()).endMetadata()
                        .withNewStatus().addNewContainerStatus().withImageID(IMAGE_ID).endContainerStatus().endStatus().build())
                .always();
    }

    @AfterAll
    static void stopMockApiServer() {
        server.destroy();
    }

    @Test
    void readsStatefulSetNamespaceAndPodImage() {
        assertEquals("licensing", K8sEnvUtil.getNameSpace());
        assertEquals(K8sEnvUtil.getServiceName() + "licensed-app", K8sEnvUtil.getStateFulSet().getMetadata().getName());
        assertEquals(IMAGE_ID, K8sEnvUtil.getPodImageId());
    }

    @Test
    void statefulSetCreationTimeEntersTheHardwareId() {
        HardWareIdTools tools = new HardWareIdTools().genK8sInstance();
        String id = tools.generate();
        // The mock's creation time appears in the decrypted id behind 'setCT@'.
        assertTrue(AESUtil.decrypt(id, "hardware-id-key-placeholder").contains("setCT@" + CREATED));
        assertTrue(tools.validate(id));
        // This id has this host's CPU count but a different creation time, and it must fail, so
        // the creation time is part of the match.
        assertFalse(tools.validate(AESUtil.encrypt("setCT@2020-01-01T00:00:00Z_cpu@" + Runtime.getRuntime().availableProcessors(),
                "hardware-id-key-placeholder")));
    }
}
