// Stand-in for the Mob SMS SDK (cn.smssdk): the optional hook handed to SMSSDK.getVerificationCode (the app passes null).
package cn.smssdk;

public interface OnSendMessageHandler {
}
