package garlaVik.einvito.ankul.nakoda;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: hosts the login and forgot password fragments in R.id.frameContainer.
 */
public class MainActivity extends AppCompatActivity {
    // Static because ForgotPassword_Fragment calls replaceLoginFragment() on a new MainActivity().
    static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null)
            replaceLoginFragment();
    }

    protected void replaceLoginFragment() {
        fragmentManager.beginTransaction()
                .replace(R.id.frameContainer, new Login_Fragment()).commit();
    }
}
