// Stand-in for the anti-addiction service's user (an outside service): the real-name result,
// tourist flag and age it was made with; adult from 18.
package com.tgcenter.unified.antiaddiction.api.user;

public class User {

    private final RealNameResult mRealNameResult;
    private final boolean mTourist;
    private final int mAge;

    public User(RealNameResult realNameResult, boolean tourist, int age) {
        mRealNameResult = realNameResult;
        mTourist = tourist;
        mAge = age;
    }

    public RealNameResult getRealNameResult() {
        return mRealNameResult;
    }

    public boolean isTourist() {
        return mTourist;
    }

    public boolean isChild() {
        return !mTourist && mAge < 18;
    }

    public boolean isAdult() {
        return !mTourist && mAge >= 18;
    }

    public int getAge() {
        return mAge;
    }
}
