/*
 * Checks that a generated hardware id binds the running host, both through HardWareIdTools
 * directly and through HardwareIdValidator. It also checks that the Kubernetes variant, outside a
 * cluster, builds its id from host data alone. FOREIGN_ID is encrypted with the same key as the
 * generated ids, so only its content differs.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.utils.cipher.AESUtil;
import com.melnetix.commons.license.validate.pipeline.rules.HardwareIdValidator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HardwareIdTest {

    /** An id as another host would carry it: its own CPU count and address. */
    static final String FOREIGN_ID = AESUtil.encrypt("cpu@999_ip@198.51.100.7", "hardware-id-key-placeholder");

    /**
     * Builds a formal licence of edition Standard_LIC carrying the given id and returns the rule's
     * code. The instance map is null, so this rule must work without one.
     */
    private static int validate(HardWareIdTools tools, String hardwareId) {
        TongTechLicense license = new TongTechLicense();
        license.setLicenseType("formal");
        license.setMelneTixEdition("Standard_LIC");
        license.setHardwareId(hardwareId);
        return new HardwareIdValidator(tools).validate(license, null).getCode();
    }

    @Test
    void plainHardwareIdBindsThisHost() {
        HardWareIdTools tools = new HardWareIdTools();
        String id = tools.generate();
        assertTrue(tools.validate(id));
        // A comma-separated list passes when any entry matches this host, so the foreign entry
        // ahead of it is harmless.
        assertTrue(tools.validate(FOREIGN_ID + "," + id));
        assertFalse(tools.validate(FOREIGN_ID));
        assertEquals(200, validate(tools, id));
        assertEquals(505, validate(tools, FOREIGN_ID));
        // An empty id is refused with the same 505 as a foreign one rather than passing.
        assertEquals(505, validate(tools, ""));
    }

    @Test
    void kubernetesIdOutsideKubernetesHasNoClusterParts() {
        // The test holds only when run outside a cluster.
        assertFalse(K8sEnvUtil.isRunningInK8s());
        HardWareIdTools tools = new HardWareIdTools().genK8sInstance();
        String id = tools.generate();
        String content = AESUtil.decrypt(id, "hardware-id-key-placeholder");
        assertTrue(content.startsWith("cpu@"), content);
        // The decrypted id begins with the CPU part and carries neither a StatefulSet creation
        // time nor a namespace part.
        assertFalse(content.contains("setCT@") || content.contains("nameSpace@"), content);
        assertEquals(200, validate(tools, id));
        assertEquals(505, validate(tools, FOREIGN_ID));
    }
}
