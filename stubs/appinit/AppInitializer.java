// Stand-in for the network SDK's (ANet) application initializer that the app calls before it
// registers its request interceptors: the network stack is set up with the application, as
// NetworkSdkSetting.init does, keeping parameters given before.
package appinit;

import android.app.Application;

import anetwork.channel.http.NetworkSdkSetting;

public class AppInitializer {

    public static void initWithApplication(Application application) {
        NetworkSdkSetting.init(application, null);
    }
}
