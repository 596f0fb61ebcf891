/*
 * Builds a notification from the text fields on screen and posts it after a delay chosen in
 * ChooseDialog, alongside a banner ad and an interstitial ad. The button opens ChooseDialog, whose
 * Done button calls back into applyTexts with an icon and a delay in seconds. applyTexts picks the
 * channel and priority from the silent switch and can backdate the shown time. It posts through a
 * main-thread Handler, then may show the interstitial, with the odds set by the chance field read
 * from shared preferences. onCreate must run first because it sets up the views, the notification
 * manager and the ads that applyTexts uses.
 */
package com.lanvetia.notifications;

import android.app.Notification;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements ChooseDialog.ChooseDialogListener {

    private EditText message;
    private EditText time_show;
    /**
     * Percent chance of showing the interstitial after each scheduled notification, read by
     * loadData from the adChance key; -1 when that key is absent.
     */
    public int chance;
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String ADCHANCE = "adChance";
    private NotificationManagerCompat notificationManager;
    private EditText app_name;
    private Switch silent;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ads Stuff
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Only the first load happens here; after that, each close of the ad triggers the next
        // load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });


        Button iconButton = findViewById(R.id.button_next);
        silent = findViewById(R.id.silent);
        app_name = findViewById(R.id.app_name);
        message = findViewById(R.id.message);
        time_show = findViewById(R.id.time_show);

        // Reads chance from preferences before anything else uses it.
        loadData();
        if(chance < 31)
            saveData();

        notificationManager = NotificationManagerCompat.from(this);

        // Only opens the dialog; the notification is built later, when the dialog calls
        // applyTexts.
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(app_name.getText());
                openDialog();
            }
        });

    }


    public void openDialog(){
        ChooseDialog chooseDialog = new ChooseDialog();
        // The dialog's onAttach casts this activity to ChooseDialogListener, which this class
        // implements.
        chooseDialog.show(getSupportFragmentManager(), "example dialog");
    }

    @Override
    public void applyTexts(int icon, int sec){

        // Four branches: with silent off the notification uses channel1 at high priority, and with
        // silent on it uses channel2 at low priority; in each case a filled time_show field
        // backdates the notification's when time.
        if(!silent.isChecked()) {
            if (time_show.getText().toString().equals("")) {
                String title = app_name.getText().toString();
                final String text = message.getText().toString();

                // Built now, so the title and text are taken as they are when Done is pressed, not
                // when the delay ends.
                final Notification notification = new NotificationCompat.Builder(this, "channel1")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .build();

                // A Handler made without a Looper binds to the calling thread's looper, here the
                // main thread, and the delay is in milliseconds: sec 135 gives 135000.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every branch posts with id 1, so a new notification replaces one from an
                        // earlier call that is still shown.
                        notificationManager.notify(1, notification);
                    }
                }, sec * 1000);

            } else {
                // time_show holds minutes to subtract from now; for example, 5 gives 5*60000 =
                // 300000 ms earlier. Text that is not an integer makes parseInt throw before
                // anything is posted.
                String title = app_name.getText().toString();
                final String text = message.getText().toString();

                // Backdate the shown time by the entered number of minutes
                final Notification notification = new NotificationCompat.Builder(this, "channel1")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setWhen(System.currentTimeMillis()-Integer.parseInt(time_show.getText().toString())*60000)
                        .build();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.notify(1, notification);
                    }
                }, sec * 1000);
            }
            //silent mode
        }else{
            // Mirrors the branch above but on channel2 at PRIORITY_LOW.
            if (time_show.getText().toString().equals("")) {
                String title = app_name.getText().toString();
                final String text = message.getText().toString();

                final Notification notification = new NotificationCompat.Builder(this, "channel2")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .build();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.notify(1, notification);
                    }
                }, sec * 1000);

            }else{
                String title = app_name.getText().toString();
                final String text = message.getText().toString();

                final Notification notification = new NotificationCompat.Builder(this, "channel2")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setWhen(System.currentTimeMillis()-Integer.parseInt(time_show.getText().toString())*60000)
                        .build();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.notify(1, notification);
                    }
                }, sec * 1000);

            }

        }

        // sec/60 is integer division, so 90 seconds shows as 1 minute and anything under 60
        // seconds shows as 0.
        Toast.makeText(getApplicationContext(), app_name.getText().toString() + " Notification Will Send in " + sec/60 + " Minutes", Toast.LENGTH_SHORT).show();

        Random rand = new Random();
        int num = rand.nextInt(100);    // show the interstitial with a probability of chance percent
        // chance is reread just before the draw, and num runs from 0 to 99. A chance of 30 shows
        // the ad when num is 0 to 29, 30 times in 100, while a chance of 0 or -1 never shows it.
        loadData();
        if(chance > num) {
            // If no ad has finished loading, this call skips the ad and does not retry.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }

        if(chance < 31)
            saveData();
    }


    public void saveData(){
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        loadData();
        editor.apply();
    }

    public void loadData(){
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // Defaults to -1 when adChance has never been stored.
        chance = sharedPreferences.getInt(ADCHANCE, -1);
    }

}
