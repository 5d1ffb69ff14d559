package biz.appvisor.push.android.sdk;

/**
 * Stand-in for the AppVisor push SDK's status listener (a push-notification service; not the real
 * SDK, it sends nothing). AppVisorPush calls it on the main looper once a change of the receive
 * status has gone through or failed, with the status then in force.
 */
public interface ChangePushStatusListener {
    void changeStatusSucceeded(boolean pushRecieveStatus);

    void changeStatusFailed(boolean pushRecieveStatus);
}
