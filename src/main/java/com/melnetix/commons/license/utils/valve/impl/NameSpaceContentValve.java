/*
 * Uses the pod's namespace, read from a fixed file path, as the nameSpace item. When the file
 * cannot be read the value is empty. genHardWareId then returns an empty string, and compareParam
 * fails whenever the map holds a nameSpace entry.
 */
package com.melnetix.commons.license.utils.valve.impl;

import com.melnetix.commons.license.utils.valve.AbstractHardWareContentValve;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class NameSpaceContentValve extends AbstractHardWareContentValve
{
    @Override
    public final String getContentInfo()
    {
        return "nameSpace";
    }

    @Override
    public final String getContentValue()
    {
        return readNameSpaceFile();
    }

    // Reads the namespace of the pod from the Kubernetes service account mount
    private static String readNameSpaceFile()
    {
        File file = new File("/var/run/secrets/kubernetes.io/serviceaccount/namespace");
        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            StringBuilder namespace = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                namespace.append(line);
            }
            return namespace.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, gives an empty value rather than an
            // exception.
            return "";
        }
    }
}
