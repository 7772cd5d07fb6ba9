// Stand-in for the anti-addiction service's real-name callback (an outside service).
package com.tgcenter.unified.antiaddiction.api.realname;

import com.tgcenter.unified.antiaddiction.api.user.User;

public interface RealNameCallback {

    void onFinish(User user);
}
