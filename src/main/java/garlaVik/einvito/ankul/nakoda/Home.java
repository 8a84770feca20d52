/*
 * Main menu after sign-in, where most entries open Categories with one integer extra named
 * functiontypid. The two kind lists are filled from addFunction's pri and pub lists after
 * addFunction.fillArray(). A tap on row p of the private list sends 51 + p, and on the public list
 * 57 + p, so the third private row sends 53. The add function and terms entries open their own
 * screens instead.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Home: my functions (919), my invitations (918), the private (51..) and public (57..) kinds,
 * add function and terms.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the activity in onCreate, so it holds the Home created most recently.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        findViewById(R.id.my_functions).setOnClickListener(this);
        findViewById(R.id.my_invites).setOnClickListener(this);
        findViewById(R.id.add_function).setOnClickListener(this);
        findViewById(R.id.terms_link).setOnClickListener(this);
        // addFunction's kind lists, with its codes: 51 + position private, 57 + position public.
        addFunction.fillArray();
        kinds(R.id.private_list, addFunction.pri, 51);
        kinds(R.id.public_list, addFunction.pub, 57);
    }

    /**
     * Binds one kind list; first is the code of row 0, and each tap adds the tapped position to
     * it.
     */
    private void kinds(int list, ArrayList names, final int first) {
        ListView lv = (ListView) findViewById(list);
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(first + position);
            }
        });
    }

    /**
     * Every Categories launch from this screen goes through here, with the code as an int extra
     * named functiontypid.
     */
    private void open(int functiontypid) {
        Intent i = new Intent(this, Categories.class);
        i.putExtra("functiontypid", functiontypid);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_functions:
                open(919);
                break;
            case R.id.my_invites:
                open(918);
                break;
            case R.id.add_function:
                startActivity(new Intent(this, addFunction.class));
                break;
            case R.id.terms_link:
                startActivity(new Intent(this, terms.class));
                break;
        }
    }
}
