// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): init options (accepted; this stand-in has no invitations or Huawei push).
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean accept) {
    }

    public void setHuaweiPushAppId(String appId) {
    }
}
