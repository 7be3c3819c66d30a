/*
 * Holds fixed channel constants, version strings and the class and package name of the channel
 * charging adapter, and returns them through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
    //渠道信息
    public static final String CHANNELS_VER = "10549.002";
    public static final String Other_VER = "3.0.9";
    private static final String ClassName = "Brasaria_9377_Charging";
    private static final String PackageName = "brasaria.android.channels.m9377";

    public String getChannelsVer() {
        return CHANNELS_VER;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getPackageName() {
        return PackageName;
    }
}
