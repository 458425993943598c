/*
 * Applies license changes pushed by the server for MESSAGE_PUSH_OTHER messages, once
 * RemoteLicenseService.registerMessageHandler has registered it. It parses each message's JSON
 * content, hands the license to the service's updateLicense and, only when that succeeds, runs
 * each registered listener, checking the active license service again before each one executes.
 */
package com.melnetix.commons.license.remote;

import com.melnetix.commons.license.LicenseChangeListener;
import com.melnetix.commons.license.LicenseProvider;
import com.melnetix.commons.license.bean.LicenseChangeMessage;
import com.melnetix.commons.license.manager.LicenseCallback;
import com.melnetix.commons.license.socket.Message;
import com.melnetix.commons.license.socket.TopicHandler;
import com.melnetix.commons.license.utils.JsonUtils;

import java.util.List;

class LicenseChangeTopicHandler extends TopicHandler {

    final RemoteLicenseService remoteService;

    LicenseChangeTopicHandler(RemoteLicenseService remoteService,LicenseCallback callback){
        super(callback);
        this.remoteService = remoteService;
    }

    @Override
    public void doOnMessage(Message msg) {
        LicenseChangeMessage licenseChangeMessage = JsonUtils.fromJson((String)msg.getContent(), LicenseChangeMessage.class);
        // Content that parses to null is dropped without a log entry.
        if(licenseChangeMessage != null){
            if(remoteService.updateLicense(licenseChangeMessage.getTongTechLicense())){
                for(LicenseChangeListener licenseChangeListener : (List<LicenseChangeListener>) remoteService.listeners){
                    // innerProcess gets the message for every listener, even when the check in
                    // processListener then stops that listener's exec.
                    licenseChangeListener.innerProcess(licenseChangeMessage);
                    processListener(licenseChangeListener);
                }
            }else {
                RemoteLicenseService.logger.warning("Certificate reset failure .");
            }
        }
    }


    private void processListener(LicenseChangeListener remoteListener){
        RemoteLicenseService.logger.fine("----------------------------Do Dynamic Loading License Info-----------------------------");
        // check(true) runs once per listener; a failed check skips only this listener's exec, and
        // the loop moves on to the next one.
        if(!LicenseProvider.getInstance().getLicenseService().check(true)){
            RemoteLicenseService.logger.warning("The license.dat is illegal. Please replace it with a legal file");
            return;
        }
        // Starts empty so the log line still has a key if getListenerKey itself throws.
        String key = "";
        try {
            key = remoteListener.getListenerKey();
            remoteListener.exec();
        } catch (Exception e) {
            RemoteLicenseService.logger.warning("Dynamic loading license listener exec ["+key+"] failed by" + e.getMessage());
        }
    }
}
