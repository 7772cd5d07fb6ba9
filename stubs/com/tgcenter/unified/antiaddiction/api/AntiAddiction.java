// Stand-in for the anti-addiction / real-name service of the unified game SDK (an outside service,
// not rebuilt here). It has no verification behind it: its user and its compliance texts are the
// ones its caller hands it (setUser, setGameComplianceInfo); until then the user is a tourist not
// yet verified and the texts are empty.
package com.tgcenter.unified.antiaddiction.api;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tgcenter.unified.antiaddiction.api.agetip.AgeTipsListener;
import com.tgcenter.unified.antiaddiction.api.healthgametip.HealthGameTipsListener;
import com.tgcenter.unified.antiaddiction.api.realname.RealNameCallback;
import com.tgcenter.unified.antiaddiction.api.user.RealNameResult;
import com.tgcenter.unified.antiaddiction.api.user.User;

public class AntiAddiction {

    private static final String TAG = "AntiAddiction";
    private static AntiAddiction sInstance;

    private User mUser = new User(RealNameResult.NONE, true, 0);
    private GameComplianceInfo mComplianceInfo = new GameComplianceInfo("", "");

    public static synchronized AntiAddiction getInstance() {
        if (sInstance == null) {
            sInstance = new AntiAddiction();
        }
        return sInstance;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setGameComplianceInfo(GameComplianceInfo info) {
        mComplianceInfo = info;
    }

    public User getUser() {
        return mUser;
    }

    public GameComplianceInfo getGameComplianceInfo() {
        return mComplianceInfo;
    }

    public void realName(RealNameCallback callback) {
        callback.onFinish(mUser);
    }

    public void showHealthGamePage(HealthGameTipsListener listener) {
        Log.d(TAG, "showHealthGamePage: " + mComplianceInfo.getSplashInfo());
        listener.onHealthGameTipsOpen();
    }

    public void showAgeTipsIcon(ViewGroup group, AgeTipsListener listener) {
        ImageView icon = new ImageView(group.getContext());
        icon.setContentDescription(mComplianceInfo.getAgeTips());
        // A plain placeholder for the service's icon: one solid orange square.
        icon.setBackgroundColor(Color.rgb(255, 152, 0));
        group.addView(icon, new ViewGroup.LayoutParams(96, 96));
        listener.onIconShowSuccess();
    }
}
