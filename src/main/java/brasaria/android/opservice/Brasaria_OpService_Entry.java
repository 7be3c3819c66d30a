/*
 * Builds the support page URL from the ids held by Brasaria_Entry and the logged-in user. It then
 * opens the URL in Brasaria_Entry's full-screen WebView dialog.
 */
package brasaria.android.opservice;

import android.net.Uri;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Server;

/**
 * The support question page: the framework's server page for the player's service, channel and
 * user, shown over the game.
 */
public class Brasaria_OpService_Entry {
    private static Brasaria_OpService_Entry mEntry;

    public static synchronized Brasaria_OpService_Entry getInstance() {
        if (mEntry == null) {
            mEntry = new Brasaria_OpService_Entry();
        }
        return mEntry;
    }

    public void EnterServiceQuestion() {
        // Passing null keeps whichever activity an earlier getInstance set, and the WebView dialog
        // needs that activity.
        Brasaria_Entry entry = Brasaria_Entry.getInstance(null);
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        // Service and channel ids stay empty until Brasaria_Init reads them. Without a login,
        // user_id is sent as an empty parameter.
        String url = Uri.parse(Brasaria_Server.SERVICE_QUESTION).buildUpon()
                .appendQueryParameter("serviceId", entry.getServiceId())
                .appendQueryParameter("channelId", entry.getChannelId())
                .appendQueryParameter("user_id", model.userInfo == null ? ""
                        : model.userInfo.getUserReturnJson().optString("user_id"))
                .build().toString();
        entry.Brasaria_OpenSpecificWebView(url);
    }
}
