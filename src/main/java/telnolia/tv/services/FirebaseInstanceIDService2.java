/*
 * Firebase Instance ID service whose onTokenRefresh runs when a new registration token is issued;
 * it reads the current token, logs it under TAG and passes it to sendRegistrationToServer.
 */
package telnolia.tv.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService2 extends FirebaseInstanceIdService
{
    private static final String TAG = "logapp1firebase";

    /**
     * Registration for push notification
     * */
    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token)
    {
        // Add custom implementation, as needed.
    }
}
