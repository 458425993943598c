/*
 * Starts the license client from a command-line entry point. It registers a reload listener and a
 * push listener, calls validate, prints the license info and a thread limit, then calls exit. Both
 * listeners are registered before validate is called. Each listener is stored under its own key.
 */
import com.melnetix.commons.license.DynamicLoadingListener;
import com.melnetix.commons.license.LicenseChangeListener;
import com.melnetix.commons.license.LicenseProviderFacade;
import com.melnetix.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.bean.LicenseChangeMessage;

/**
 * How a product starts the license client. The mode and its settings come from the
 * server.melnetix.license.* system properties; the argument is exitOnInvalid (default true).
 */
public class LicenseExample {

    public static void main(String[] args) {
        // With no argument this is true; Boolean.parseBoolean makes any other first argument false
        // unless it is "true" in any case, so "yes" gives false.
        boolean exitOnInvalid = args.length == 0 || Boolean.parseBoolean(args[0]);
        // DynamicLoader keeps one listener per key, so registering "example-reload" again replaces
        // this one.
        LicenseSDKProvider.registerDynamicLoadingListener(new DynamicLoadingListener() {
            @Override
            public String getListenerKey() {
                return "example-reload";
            }

            @Override
            public void exec() {
                System.out.println("license reloaded and valid");
            }
        });
        LicenseSDKProvider.addLicenseChangeListener(new LicenseChangeListener() {
            @Override
            public boolean innerProcess(LicenseChangeMessage msg) {
                System.out.println("license pushed by the server: " + msg.getTongTechLicense());
                return true;
            }

            @Override
            public String getListenerKey() {
                return "example-push";
            }

            @Override
            public void exec() {
                System.out.println("pushed license applied");
            }
        });
        LicenseSDKProvider.validate(exitOnInvalid);
        System.out.println("license info: " + LicenseProviderFacade.getLicenseInfo());
        System.out.println("threads allowed of 200: " + LicenseProviderFacade.getLimitThreadsByLicense(200));
        LicenseSDKProvider.exit();
    }
}
