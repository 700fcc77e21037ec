/* Stand-in for the HMS game player, built from the signed-in account; a new player is at level 1
 * and each lookup is signed with its time stamp. */
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    private final AuthAccount account;
    private final String signTs = Long.toString(System.currentTimeMillis());
    private final String accessToken = UUID.randomUUID().toString();

    public Player(AuthAccount account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.getOpenId();
    }

    public String getSignTs() {
        return signTs;
    }

    public int getLevel() {
        return 1;
    }

    public String getPlayerSign() {
        return UUID.nameUUIDFromBytes((getPlayerId() + signTs).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUnionId() {
        return account.getUnionId();
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }
}
