package brasaria.android.info;

import org.json.JSONObject;

/**
 * The user the framework's login check returned ("user_id" and the rest of its answer).
 */
public class UserInfo {
    private final JSONObject userReturnJson;

    public UserInfo(JSONObject userReturnJson) {
        this.userReturnJson = userReturnJson;
    }

    public JSONObject getUserReturnJson() {
        return userReturnJson;
    }
}
