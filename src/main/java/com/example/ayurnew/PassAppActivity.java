/*
 * Runs the lock screen: it reads a status and an optional package and name from the launching
 * intent, passes them to the LockApp view, and reacts through the PassResult and
 * PictureCapturingListener callbacks. When the fingerprint setting is on, the device runs M or
 * later and the status is START_PASS, onCreate prepares an AndroidKeyStore AES key and cipher.
 * Each onResume then starts a fingerprint authentication, and its success goes through the same
 * onDone path as a correct code. onDone either sends ServiceLockApp the A_DONE action or routes to
 * the question or main screen. Photos reported by the capture service are appended to the list
 * kept through MyShare.
 */
package com.example.ayurnew;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.Window;
import android.view.WindowManager;

import com.example.ayurnew.custom.LockApp;
import com.example.ayurnew.custom.PassResult;
import com.example.ayurnew.item.ItemApp;
import com.example.ayurnew.item.ItemCamera;
import com.example.ayurnew.service.ServiceLockApp;
import com.example.ayurnew.utils.APictureCapturingService;
import com.example.ayurnew.utils.MyShare;
import com.example.ayurnew.utils.OtherUtils;
import com.example.ayurnew.utils.PictureCapturingListener;
import com.example.ayurnew.utils.PictureCapturingServiceImpl;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class PassAppActivity extends BaseActivity implements PassResult, PictureCapturingListener {

    /**
     * One of the LockApp status constants. It decides whether fingerprint setup happens, where
     * onDone routes and how back presses are handled.
     */
    private int status;

    private FingerprintManager fingerprintManager;
    private Cipher defaultCipher;
    private KeyStore mKeyStore;
    /**
     * createKey stores the AES key under this alias and initCipher looks it up under the same
     * alias, so the two must stay in step.
     */
    static final String DEFAULT_KEY_NAME = "default_key";
    private KeyGenerator mKeyGenerator;

    private String name;
    private String pkg;
    private LockApp lockApp;
    private ArrayList<ItemCamera> arrCamera;
    private APictureCapturingService pictureService;
    private CancellationSignal mCancellationSignal;

    /**
     * Set just before finish() in onDone and onForgot. Once it is true, onBackPressed no longer
     * redirects to the home screen.
     */
    private boolean isDone;

    /**
     * Extra keys read in onCreate. SplashActivity and SettingActivity set STATUS, while PKG and
     * NAME identify the app being unlocked.
     */
    public static String STATUS = "status";
    public static String PKG = "pkg";
    public static String NAME = "name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        Intent intent = getIntent();
        // A missing status falls back to START_PASS, so an intent carrying only a package is
        // treated as an unlock prompt.
        this.status = intent.getIntExtra(STATUS, LockApp.START_PASS);
        this.pkg = intent.getStringExtra(PKG);
        this.name = intent.getStringExtra(NAME);
        this.lockApp = findViewById(R.id.view_lock);
        lockApp.setPassResult(this);
        lockApp.setStatus(status);
        // setApp is called only for a non-empty package that OtherUtils resolves to an ItemApp.
        if (pkg != null && !pkg.isEmpty()) {
            ItemApp itemApp = OtherUtils.getApp(this, pkg, name);
            if (itemApp != null) {
                lockApp.setApp(itemApp.getIcon(), itemApp.getAppName());
            }
        }

        // The capture service is given the same package and name. arrCamera is loaded now so
        // onCaptureDone can append to the saved list.
        this.pictureService = PictureCapturingServiceImpl.getInstance(this, pkg, name);
        arrCamera = MyShare.getArrCamera(this);

        // Fingerprint is set up only for START_PASS. The NEW_PASS and CHANGE_PASS flows leave
        // fingerprintManager null, so onResume never prompts in those flows.
        if (MyShare.getFingerprint(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && status == LockApp.START_PASS) {
            this.fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null)
                if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    // A fresh signal is made on each creation and each onResume. onPause cancels it
                    // and clears the field.
                    mCancellationSignal = new CancellationSignal();
                    // Each failure here and in the two blocks below is swallowed and leaves its
                    // field null. onResume skips authentication when defaultCipher is null.
                    try {
                        mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                    } catch (KeyStoreException e) {
                    }
                    try {
                        mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    }

                    try {
                        // The transformation uses the same CBC block mode and PKCS7 padding that
                        // createKey authorises the key for.
                        defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                                + KeyProperties.BLOCK_MODE_CBC + "/"
                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                    } catch (Exception ignored) {
                    }
                    // Passing true means that, on N and later, enrolling a new fingerprint
                    // invalidates the key. initCipher then reports this by returning false.
                    createKey(DEFAULT_KEY_NAME, true);
                }
        }
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Authentication restarts on every resume, but only when the cipher initialises with the
        // stored key. A false from initCipher means no fingerprint prompt, and only code entry
        // remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintManager != null) {
                if (defaultCipher != null)
                    if (initCipher(defaultCipher)) {
                        mCancellationSignal = new CancellationSignal();
                        // Only success is overridden, and failures, help and errors fall to the
                        // base callback. The flags are 0, and the null handler means callbacks
                        // arrive on the main thread.
                        this.fingerprintManager.authenticate(new FingerprintManager.CryptoObject(defaultCipher), mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
                                        super.onAuthenticationSucceeded(authenticationResult);
                                        onDone();
                                    }
                                }, null);
                    }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the pending authenticate call when the screen leaves the foreground.
        // After a pause the field is null until a later onResume makes a new one.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onOver() {
        pictureService.startCapturing(this);
    }

    @Override
    public void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken) {

    }

    @Override
    public void onForgot() {
        startActivity(new Intent(this, ForgotActivity.class));
        this.isDone = true;
        finish();
    }

    @Override
    public void onDone() {
        if (pkg != null && !pkg.isEmpty()) {
            Intent intent = new Intent(this, ServiceLockApp.class);
            intent.setAction(ServiceLockApp.A_DONE);
            startService(intent);
        } else if (status != LockApp.CHANGE_PASS) {
            // An empty saved answer sends the user to QuestionActivity, whose first save then
            // opens MainActivity.
            if (MyShare.getAnswer(this).isEmpty()) {
                startActivity(new Intent(this, QuestionActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        this.isDone = true;
        finish();
    }

    @Override
    public void onCaptureDone(String pictureUrl, byte[] pictureData) {
        // The time is in epoch milliseconds. The list is created when nothing is stored, and the
        // whole list is written back after each photo.
        ItemCamera itemCamera = new ItemCamera(pictureUrl, name, pkg, System.currentTimeMillis());
        if (arrCamera == null) {
            arrCamera = new ArrayList<>();
        }
        arrCamera.add(itemCamera);
        MyShare.putArrCamera(this, arrCamera);
    }

    @Override
    public void onBackPressed() {
        // This test checks only pkg != null, while onDone checks for a non-empty package. An empty
        // package therefore still redirects home here while onDone treats it as absent.
        if (status == LockApp.START_PASS && pkg != null && !isDone) {
            OtherUtils.goHome(this);
            return;
        }
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        lockApp.destroy();
        super.onDestroy();
    }

    private boolean initCipher(Cipher cipher) {
        // load(null) prepares the AndroidKeyStore before the lookup. An invalidated key returns
        // false so no prompt starts, and every other failure is rethrown unchecked.
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void createKey(String keyName, boolean invalidatedByEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }
}
