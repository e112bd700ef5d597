/*
 * Broadcast receiver that handles SMS-received broadcasts. It decodes each PDU and passes its
 * sender and body to one static listener set through bindListener. Because the listener is static,
 * one binding serves every receiver instance until it is replaced.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver {
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        String senderNumber, message;
        Log.e("MESSAGE RECEIVED","called");

        // Other actions are ignored.
        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){

            Log.e("MESSAGE RECEIVED","called");

            Bundle data  = intent.getExtras();

            if(data == null) return;

            try{
                // Each PDU byte array becomes one SmsMessage, so a multipart SMS produces one
                // callback per part. Any exception stops the loop and is swallowed, so the
                // remaining parts are not delivered.
                Object[] pdus = (Object[]) data.get("pdus");
                SmsMessage smsMessage[] = new SmsMessage[pdus.length];

                for(int i=0; i<smsMessage.length; i++){
                    smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    senderNumber = smsMessage[i].getOriginatingAddress();
                    message = smsMessage[i].getMessageBody();

                    mListener.messageReceived(senderNumber, message);

                }
            }catch(Exception e){}

        }

    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

}
