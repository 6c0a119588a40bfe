package kd.bos.servicehelper.message;

import kd.bos.message.api.EmailInfo;

/**
 * Stand-in for the platform's mail gateway: it prints one line with the receivers and the text.
 */
public class MessageServiceHelper {

    public static void sendEmail(EmailInfo emailInfo) {
        System.out.println("Email to " + String.join(",", emailInfo.getReceiver()) + ": "
                + emailInfo.getTitle() + " " + emailInfo.getContent());
    }
}
