/* Stand-in for the HMS players client: the current player is built from the signed-in account. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    public Task<Player> getGamePlayer() {
        if (AccountAuthManager.signedIn == null) {
            return Task.failed(new ApiException(new Status(2001, "sign-in required", null)));
        }
        return Task.succeeded(new Player(AccountAuthManager.signedIn));
    }
}
