package kd.bos.login.utils;

/**
 * Stand-in for the platform's SMS gateway: it prints one line with the receiver and the text.
 */
public class MessageUtils {

    public static void sendMessage(String phone, String text) {
        System.out.println("SMS to " + phone + ": " + text);
    }
}
