/*
 * Receives Firebase instance-ID token refreshes, reads the new token from FirebaseInstanceId, logs
 * that one arrived without printing it, and passes it to sendRegistrationToServer.
 */
package developer.shivam.wallstack.notification;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private Context context;

    public MyFirebaseInstanceIDService() {
        context = this;
    }

    @Override
    public void onTokenRefresh() {
        // Firebase calls this when the token is first created or later changes.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

    }
}
