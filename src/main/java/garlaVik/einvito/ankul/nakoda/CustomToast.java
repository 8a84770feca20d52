package garlaVik.einvito.ankul.nakoda;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class CustomToast {
    // view is the screen the message is about; the message itself is a plain toast.
    public void Show_Toast(Context context, View view, String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }
}
