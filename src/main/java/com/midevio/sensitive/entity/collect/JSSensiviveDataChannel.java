/*
 * Copies role name, platform and token from the user info at construction, then turns them into
 * request headers and a JSON body for the check.
 */
package com.midevio.sensitive.entity.collect;

import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSSensiviveDataChannel implements Serializable {

    private String roleName;
    private String platform;
    private String token;

    public Map<String, Object> build() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("Grpc-Metadata-platform", this.platform);
        // The token is sent as a Bearer authorization header.
        maps.put("Authorization", "Bearer " + this.token);
        return maps;
    }

    public Map<String, Object> paramBuild() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("sentence", this.roleName);
        // mask is always the string "2"; the role name goes in sentence.
        maps.put("mask", "2");
        return maps;
    }

    public JSSensiviveDataChannel(JSMasterSensitiveUserInfo userInfo) {
        this.roleName = userInfo.getRoleName();
        this.platform = userInfo.getPlatform();
        this.token = userInfo.getToken();
    }

}
