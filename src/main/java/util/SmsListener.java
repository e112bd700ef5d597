/*
 * Callback that receives the sender address and body of each SMS part, as delivered by
 * SmsReceiver.
 */
package util;

public interface SmsListener {
    void messageReceived(String senderNumber, String message);


}
