/*
 * Verifies a phone number with Firebase phone authentication and, on success, opens Contact_select
 * with the eventid this activity was started with. The start and resend buttons request an SMS
 * code for user.umobile, and the shared callbacks store the verification id and resend token that
 * Firebase returns. The verify button turns the typed code and that id into a credential for
 * sign-in. Typed codes and automatic verification both end in the signedIn listener. An auth-state
 * listener, added in onStart and removed in onStop, only logs sign-in changes.
 */
package garlaVik.einvito.ankul.nakoda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class otpVerify extends AppCompatActivity {

    private String phoneNumber;
    private int otp = 0;
    private String mVerificationId, TAG = "firebase";

    private EditText mVerificationField;

    private Button mStartButton, mVerifyButton, mResendButton;

    private FirebaseAuth mAuth;

    private FirebaseAuth.AuthStateListener mAuthListener;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Set by onCodeSent and needed for a resend; it is null before any code was sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private boolean mVerificationInProgress = false;

    Context c;
    /**
     * Taken from the starting intent, 0 when the extra is missing, and handed on to Contact_select
     * after sign-in.
     */
    int eventid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);


        eventid = getIntent().getIntExtra("eventid", 0);
        Log.d(TAG, Integer.toString(eventid));
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        mVerificationField = findViewById(R.id.field_verification_code);
        mStartButton = findViewById(R.id.button_start_verification);
        mVerifyButton = findViewById(R.id.button_verify_phone);
        mResendButton = findViewById(R.id.button_resend);

        // The toast appears as soon as the request is made. Firebase reports the actual sending
        // later through onCodeSent or onVerificationFailed.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = user.umobile;
                startPhoneNumberVerification(phoneNumber);
                Toast toast = Toast.makeText(getApplicationContext(), "Code sent to registered mobile number.", Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }

            }
        });

        // Resend uses the token kept from onCodeSent. It does not set otp, so after a resend alone
        // the verify button still tries no sign-in.
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = user.umobile;
                resendVerificationCode(phoneNumber, mResendToken);
                Toast toast = Toast.makeText(getApplicationContext(), "Code has been resend to registered mobile number.", Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }
            }
        });

        mVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mVerificationField.getText().toString();
                // An empty field only shows an error, and no sign-in is tried.
                if (TextUtils.isEmpty(code)) {
                    mVerificationField.setError("Cannot be empty.");
                } else
                    verifyPhoneNumberWithCode(mVerificationId, code);
            }
        });

        // mAuth must be set before onStart registers the listener and before any callback signs
        // in, which holds since onCreate runs first.
        mAuth = FirebaseAuth.getInstance();

        // Only logs; navigation after sign-in is handled by signedIn, not here.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // onCodeSent stores the verification id and token that the verify and resend buttons
        // depend on. An instant or automatic verification signs in with its credential at once.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d(TAG, "onVerificationCompleted:" + credential);
                mAuth.signInWithCredential(credential).addOnCompleteListener(otpVerify.this, signedIn);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                // Only an invalid-credentials failure is shown to the user. Too many requests and
                // other failures are just logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    mVerificationField.setError("Invalid code.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                }

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with removal in onStop, so the listener is attached only
        // while the activity is visible.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * The 60-second value is how long Firebase waits for automatic SMS retrieval. Passing this
     * activity scopes the callbacks to its lifecycle.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
        mVerificationInProgress = true;
        // This marks that a code was requested. Until then, and until onCodeSent gives the
        // verification id, verifyPhoneNumberWithCode does not attempt a sign-in.
        otp = 1;
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        // Continues once a code has been requested and its verification id has arrived
        if (otp == 1 && verificationId != null) {
            // Combines the id from onCodeSent with the typed code. Whether they match is decided
            // by Firebase during signInWithCredential.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, signedIn);

        }
    }

    /** Opens Contact_select with the same eventid, or marks the field "Invalid code.". */
    private final OnCompleteListener<AuthResult> signedIn = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            if (task.isSuccessful()) {
                // This activity is not finished, so going back from Contact_select returns to it.
                Intent i = new Intent(getApplicationContext(), Contact_select.class);
                i.putExtra("eventid",eventid);
                startActivity(i);
            } else {
                Log.w(TAG, "signInWithCredential:failure", task.getException());
                mVerificationField.setError("Invalid code.");
            }
        }
    };

    /**
     * Same request as startPhoneNumberVerification plus the token, which makes Firebase send a new
     * SMS. onCodeSent then replaces the stored id and token.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                token);
    }
}
