/*
 * Takes the rider's phone number and stores it in private preferences as the signed-in user, then
 * opens BikeMainActivity. BikeMainActivity reads that stored number to fetch the rider's orders.
 * The number is checked only for its length; a wrong length puts an error on the field.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

public class BikeLoginActivity extends AppCompatActivity {
    private EditText edtName, edtPhone;
    private Button btnRegister;
    String strPhone = "12345";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * These key and file names match the ones in BikeMainActivity. If they differ, the main screen
     * finds no stored phone and fetches nothing.
     */
    private static final String SHARED_PREFER_USER = "phone";
    private static final String SHARED_PREFER_BIKE = "SharedPreferDelboy";
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        edtPhone = findViewById(R.id.edtPhone);
        edtName = findViewById(R.id.edtName);
        btnRegister = findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the Done action to the phone field, as if Done were pressed on the
                // keyboard, before the text is read.
                edtPhone.onEditorAction(EditorInfo.IME_ACTION_DONE);
                strPhone = edtPhone.getText().toString().trim();

                // Accepts exactly ten characters after trimming. "9876543210" passes, while "98765
                // 43210" (eleven characters) and "987654321" (nine) get the field error.
                if (strPhone.length() <= 10 && strPhone.length() > 9) {
                    sharedPreferences = getSharedPreferences(SHARED_PREFER_BIKE, MODE_PRIVATE);
                    editor = sharedPreferences.edit();

                    editor.putString(SHARED_PREFER_USER, strPhone);
                    // apply updates the in-memory preferences at once and writes them to disk
                    // later, so the read just below already sees the number.
                    editor.apply();

                    if (sharedPreferences.getString(SHARED_PREFER_USER, "").isEmpty()) {
                        Snackbar.make(view, "You are not user", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();

                    } else {

                        startActivity(new Intent(getApplicationContext(), BikeMainActivity.class));

                    }


                } else {
                    edtPhone.setError("Enter phone number");
                }
            }
        });


    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
}
