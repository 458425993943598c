/*
 * Builds and checks an AES-encrypted machine fingerprint from an ordered list of content valves.
 * generate asks each valve for its text, joins the non-empty pieces with "_" and encrypts the
 * result. validate decrypts each comma-separated id, splits it into name@value pairs and passes
 * the map to every valve's compareParam. The valve list is mutable shared state: the constructors,
 * genK8sInstance, clearPipeline and addPipeline change it, and generate and validate both read it,
 * so a check succeeds only when every valve present at that time accepts the decoded map.
 */
package com.melnetix.commons.license.utils;

import com.melnetix.commons.license.utils.cipher.AESUtil;
import com.melnetix.commons.license.utils.valve.HardWareContentValve;
import com.melnetix.commons.license.utils.valve.impl.CpuContentValve;
import com.melnetix.commons.license.utils.valve.impl.CreationTimeContentValve;
import com.melnetix.commons.license.utils.valve.impl.IpContentValve;
import com.melnetix.commons.license.utils.valve.impl.MacContentValve;
import com.melnetix.commons.license.utils.valve.impl.NameSpaceContentValve;
import com.melnetix.commons.license.utils.valve.impl.ServiceNameContentValve;
import com.melnetix.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardWareIdTools {

    /**
     * Holds HardWareContentValve instances and is cast back on each read. The no-argument
     * constructor seeds it with CPU, MAC and IP valves.
     */
    private List valves = new ArrayList();

    public HardWareIdTools() {
        valves.add(new CpuContentValve());
        valves.add(new MacContentValve());
        valves.add(new IpContentValve());
    }


    /**
     * Replaces the whole list: CPU, then IP only outside Kubernetes, then creation time, service
     * name and namespace. Returns this for chaining.
     */
    public HardWareIdTools genK8sInstance() {
        valves.clear();
        valves.add(new CpuContentValve());
        if (!K8sEnvUtil.isRunningInK8s()) {
            valves.add(new IpContentValve());
        }
        addPipeline(new CreationTimeContentValve(), new ServiceNameContentValve(),
            new NameSpaceContentValve());
        return this;
    }

    /**
     * The field initialiser runs first, so this list holds only the given valves, with none of the
     * default three.
     */
    public HardWareIdTools(HardWareContentValve... valves) {
        this.valves.addAll(Arrays.asList(valves));
    }

    /**
     * Returns the live list, so a caller's changes alter what generate and validate use.
     */
    public List getPipeline() {
        return valves;
    }

    public HardWareIdTools clearPipeline() {
        this.valves.clear();
        return this;
    }

    public HardWareIdTools addPipeline(HardWareContentValve... valves) {
        if (valves == null || valves.length == 0) {
            return this;
        }
        this.valves.addAll(Arrays.asList(valves));
        return this;
    }

    public String generate() {
        StringBuilder hardWareIdBuilder = new StringBuilder();
        HardWareContentValve valve;
        String content;
        for (int i = 0, size = valves.size(); i < size; i++) {
            valve = (HardWareContentValve)valves.get(i);
            content = valve.genHardWareId();
            // The separator depends on position, not on earlier output, so if the pieces are "",
            // "a" and "b" the joined text is "_a_b".
            if (content != null && content.length() > 0) {
                if (i > 0) {
                    hardWareIdBuilder.append("_");
                }
                hardWareIdBuilder.append(content);
            }
        }
        return AESUtil.encrypt(hardWareIdBuilder.toString(),"hardware-id-key-placeholder");
    }

    //‘xxx’, 'xxx', 'xxx',目前支持一次多个，默认逻辑只要有一个匹配上就行
    public Boolean validate(String decryptHardWareId) {
        // Null or empty input is accepted without consulting any valve.
        if (decryptHardWareId == null || decryptHardWareId.isEmpty()) {
            return true;
        }
        if (decryptHardWareId.contains(",")) {
            String[] split;
            for (String str : split = decryptHardWareId.split(",")) {
                if (verifyHardWareId(str)) {
                    return true;
                }
            }
            return false;
        }
        return verifyHardWareId(decryptHardWareId);
    }

    /**
     * A decrypted text with "@" but no "_", such as "cpu@x", passes this check. parseParams then
     * returns an empty map, which only an empty valve list accepts.
     */
    private Boolean verifyHardWareId(String decryptKey) {
        String result;
        if (StringUtils.isEmpty(
                result = AESUtil.decrypt(decryptKey, "hardware-id-key-placeholder"))) {
            return false;
        }
        if (!result.contains("_") && !result.contains("@")) {
            return false;
        }
        return compareAllValves(parseParams(result));
    }

    /**
     * Splits on "_" and then on "@", e.g. "cpu@A_ip@B" gives {cpu=A, ip=B}. A piece without "@"
     * throws ArrayIndexOutOfBoundsException, text after a second "@" is dropped, and a repeated
     * name keeps its last value.
     */
    private static Map parseParams(String query) {
        if (query == null || query.isEmpty() || !query.contains("_")
            || !query.contains("@")) {
            return new HashMap();
        }
        Map result = new HashMap();
        String[] params = query.split("_");
        String[] paramArray = params;
        int length = params.length;

        for (int i = 0; i < length; ++i) {
            String param = paramArray[i];
            String[] entry = param.split("@");
            result.put(entry[0], entry[1]);
        }
        return result;
    }


    /**
     * An empty valve list accepts anything and an empty map fails otherwise. Else every valve must
     * accept, stopping at the first refusal.
     */
    private Boolean compareAllValves(Map params) {
        if (valves.isEmpty()) {
            return true;
        }
        if (params.isEmpty()) {
            return false;
        }
        for (int i = 0, size = valves.size(); i < size; i++) {
            if (!((HardWareContentValve)valves.get(i)).compareParam(params)) {
                return false;
            }
        }
        return true;
    }
}
