// Stand-in for the Hyphenate (Easemob) chat SDK (com.hyphenate.chat): init options (kept; this stand-in has no invitations or Huawei push).
package com.hyphenate.chat;

public class EMOptions {
    boolean acceptInvitationAlways = true;
    String huaweiPushAppId;

    public void setAcceptInvitationAlways(boolean accept) {
        acceptInvitationAlways = accept;
    }

    public void setHuaweiPushAppId(String appId) {
        huaweiPushAppId = appId;
    }
}
