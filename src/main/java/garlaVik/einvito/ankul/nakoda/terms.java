/*
 * Shows the terms layout; the static functionid is a single class-wide value shared by every terms
 * instance.
 */
package garlaVik.einvito.ankul.nakoda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class terms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        getIntent();


    }
    static int functionid;

}
