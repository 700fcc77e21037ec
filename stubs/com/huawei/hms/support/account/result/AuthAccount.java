/* Stand-in for the HMS signed-in account: its ids are derived from the account name. */
package com.huawei.hms.support.account.result;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthAccount implements Serializable {
    private final String displayName;
    private final String unionId;
    private final String openId;

    public AuthAccount(String displayName, String appPackage) {
        this.displayName = displayName;
        // Ids are name-derived UUIDs here, unlike HMS, whose account server assigns them.
        this.unionId = nameId(displayName);
        this.openId = nameId(appPackage + "/" + displayName);
    }

    private static String nameId(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
