package com.sf.sdk.internal.firebase;

import model.PayResult;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.PushMessageParser;

import sdk.main.SdkManager;

import log.SdkLog;

/**
 * Feeds Firebase messaging events into the SDK. Each received message is logged by id, turned into
 * a PayResult by PushMessageParser and passed to SdkManager as an order result. A new registration
 * token is logged and stored as the SDK channel. Sent-message callbacks are only logged.
 */
public class SFFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        SdkLog.info("SFSDK", "The message " + remoteMessage.getMessageId()
                + " received successfully.");

        // The parser gets the Application context together with the raw message, and its result
        // goes straight to notifyOrderResult.
        PayResult payResult = PushMessageParser.parse(getApplication(), remoteMessage);
        SdkManager.getInstance().notifyOrderResult(payResult);
    }

    @Override public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);

        SdkLog.info("SFSDK", "The message " + msgId + " sent successfully.");
    }

    /**
     * Called when the FCM registration token is generated or updated.
     */
    @Override public void onNewToken(String token) {
        super.onNewToken(token);

        SdkLog.info("SFSDK", "The firebase token is generated: " + token);
        SdkManager.getInstance().setChannel(token);
    }
}
