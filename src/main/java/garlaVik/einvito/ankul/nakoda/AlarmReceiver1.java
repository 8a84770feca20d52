/*
 * Shows a long "ALARM" toast whenever this receiver gets a broadcast; the intent's contents are
 * ignored.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        Toast.makeText(context, "ALARM", Toast.LENGTH_LONG).show();
    }
}
