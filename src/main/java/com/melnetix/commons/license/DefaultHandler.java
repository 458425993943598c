/*
 * Default reactions to license validation outcomes. Each callback combines some of these steps:
 * logging a non-empty msg, printing the current license, reporting the code through
 * LicenseErrorReporter, notifying LicenseStatusNotifier, and calling SystemExitUtil.exit with
 * isExit. License details are read from the LicenseProvider singleton and formatted line by line
 * with LineFormatter, followed by any extra name/value pairs that the license carries.
 */
package com.melnetix.commons.license;

import com.melnetix.commons.license.handler.ValidateResultHandler;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.dynamic.LicenseStatusNotifier;
import com.melnetix.commons.license.utils.LineFormatter;
import com.melnetix.commons.license.utils.message.LicenseErrorReporter;
import com.melnetix.commons.utils.SystemExitUtil;

import java.util.logging.Logger;

public class DefaultHandler extends ValidateResultHandler {

    private static final Logger logger = Logger.getLogger(DefaultHandler.class.getName());

    @Override
    public void doSuccess(int code, String msg) {
        // Printing is skipped when no license is loaded, but the status notification is still
        // sent.
        if (LicenseProvider.getInstance().getLicense() != null) {
            printLicenseInfo(LicenseProvider.getInstance().getLicense());
        }
        LicenseStatusNotifier.notifyStatus(code);
    }

    public void printSelfLicenseInfo() {
        // LicenseProvider.getLicense calls SystemExitUtil.exit when the provider has no service;
        // if it returns null, printLicenseInfo simply returns.
        printLicenseInfo(LicenseProvider.getInstance().getLicense());
    }

    public void printLicenseInfo(TongTechLicense license) {
        if(license==null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The block is framed by two identical header lines. License_Server_Id is always given an
        // empty value, and extra properties come last, just before the closing header.
        builder.append("\n----------------License dat information------------------").append("\n")
                .append(LineFormatter.format("Consumer_Name", license.getCustomerName())).append(LineFormatter.format("Project_Name", license.getProjectName()))
                .append(LineFormatter.format("Product_Name", license.getMelneTixName())).append(LineFormatter.format("Project_Id", license.getProjectId()))
                .append(LineFormatter.format("Bargain_Id", license.getBargainId())).append(LineFormatter.format("Edition", license.getMelneTixEdition()))
                .append(LineFormatter.format("Version", license.getMelneTixVersion())).append(LineFormatter.format("Create_Date", license.getCreateDate()))
                .append(LineFormatter.format("Expiry_Date", license.getEndDate())).append(LineFormatter.format("Max_Number", license.getMaxNumber()))
                .append(LineFormatter.format("License_Type", license.getLicenseType())).append(LineFormatter.format("License_Server_Id", ""))
                .append(LineFormatter.format("Ip_Address", license.getIpAddress())).append(LineFormatter.format("MAC_ADDRESS", license.getMAC_ADDRESS()))
                .append(LineFormatter.format("CPU_Count", license.getCpuCount()))

                .append(formatExtraProperties(license)).append("----------------License dat information------------------");
        logger.info(builder.toString());
    }

    /**
     * 获取自定义属性 name,value
     *
     * @param license
     * @return
     */
    private String formatExtraProperties(TongTechLicense license) {
        String externPropertiesName = license.getExternPropertiesName();
        String externPropertiesValue = license.getExternPropertiesValue();
        // A missing or empty name list or value list adds no extra lines.
        if(externPropertiesName == null || externPropertiesName.isEmpty() || externPropertiesValue == null || externPropertiesValue.isEmpty()) {
            return "";
        }
        // Names and values pair up by position. Empty entries are kept, so "a,b," counts as three
        // and an empty last value still pairs with its name; empty values print no line.
        String[] namesArray = externPropertiesName.split(",", -1);
        String[] valuesArray = externPropertiesValue.split(",", -1);
        // When the counts differ, all extra properties are dropped with a warning. For example,
        // names "a,b" with values "1" print nothing.
        if (namesArray.length != valuesArray.length) {
            logger.warning("externPropertiesName与externPropertiesValue个数不一致,name:" + externPropertiesName + ",value:"
                    + externPropertiesValue);
            return "";
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0, l = namesArray.length; i < l; i++) {
            // license_id and license_info are never printed, whatever their letter case.
            if (namesArray[i].equalsIgnoreCase("license_id") || namesArray[i].equalsIgnoreCase("license_info")) {
                continue;
            }
            str.append(LineFormatter.format(namesArray[i], valuesArray[i]));
        }
        return str.toString();
    }

    @Override
    public void doException(int code, String msg, boolean isExit) {
        // Logs the message, reports the code and then exits according to isExit; it neither prints
        // the license nor notifies status listeners.
        if (msg != null && !msg.isEmpty()) {
            logger.severe(msg);
        }
        LicenseErrorReporter.report(code);
        SystemExitUtil.exit(isExit);
    }


    @Override
    public void doNearExpired(int code, String msg){
            // Near expiry is only a warning: the handler prints, reports and notifies, and makes
            // no exit call. doExpiredLessBufDay behaves the same way.
            printSelfLicenseInfo();
            LicenseErrorReporter.report(code);
            LicenseStatusNotifier.notifyStatus(code);

    }

    @Override
    public void doExpiredLessBufDay(int code, String msg){
            printSelfLicenseInfo();
            LicenseErrorReporter.report(code);
            LicenseStatusNotifier.notifyStatus(code);
    }

    @Override
    public void doNetworkException(int code, String msg, boolean isExit){
        if (msg != null && !msg.isEmpty()) {
            logger.severe(msg);
        }
        LicenseErrorReporter.report(code);
        SystemExitUtil.exit(isExit);
    }


    @Override
    public void doLicenseExpired(int code, String msg, boolean isExit){
        // Listeners are notified before the exit call, so they see the status even when isExit is
        // true.
        printSelfLicenseInfo();
        LicenseErrorReporter.report(code);
        LicenseStatusNotifier.notifyStatus(code);
        SystemExitUtil.exit(isExit);
    }

    @Override
    public void doInvalidPublicConfigException(int code, String msg, boolean isExit){
        // msg is not logged here; only the code is reported.
        LicenseErrorReporter.report(code);
        SystemExitUtil.exit(isExit);
    }

    @Override
    public void doInstanceMoreThanLimit(int code, String msg, boolean isExit) {
        if (msg != null && !msg.isEmpty()) {
            logger.severe(msg);
        }
        LicenseErrorReporter.report(code);
        SystemExitUtil.exit(isExit);
    }

    @Override
    public void doInstanceOverThanLimit(int code, String msg, boolean isExit){
        // This path only logs, prints and reports, with no notification and no exit call, unlike
        // doInstanceMoreThanLimit.
        if (msg != null && !msg.isEmpty()) {
            logger.severe(msg);
        }
        printSelfLicenseInfo();
        LicenseErrorReporter.report(code);
    }

    @Override
    public void doInstanceClosedLimit(int code, String msg){
        // Prints and reports only, with no notification and no exit call.
        printSelfLicenseInfo();
        LicenseErrorReporter.report(code);
    }

    @Override
    public void doEditionNoMatch(int code, String msg, boolean isExit){
        if (msg != null && !msg.isEmpty()) {
            logger.severe(msg);
        }
        LicenseErrorReporter.report(code);
        SystemExitUtil.exit(isExit);
    }

}
