/*
 * Shows a fading full-screen splash image, then after one second either opens ConnectionError when
 * no network is up or runs StatusCheckTask. The task downloads a JSON status list off the main
 * thread and stores the status and url of the entry matching this app's package. onPostExecute
 * reads those fields: a failed request, no matching entry, or status "active" leads to MainPage.
 * Any other status keeps the user here behind a dialog that offers the stored url.
 */
package com.lorlerel.Rangebreakout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.CancelClickListener;
import app.ui.GetAppClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    public static final int placeholder = 0;
    public ImageView splashImage;
    /**
     * Set by StatusCheckTask only when a matching entry is found; both stay null otherwise, and
     * onPostExecute treats a null status as leave to continue.
     */
    public String status,url;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.i_view);
        splashImage.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler();
        // Runs on the main thread one second after creation, where the network check chooses
        // between the status request and the error screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    new StatusCheckTask().execute();
                } else {
                    startActivity(new Intent(Splash.this, ConnectionError.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending Runnable and message, so the delayed navigation
        // cannot start a screen after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns true only if an active network exists and reports both available and connected; any
     * exception while querying yields false.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
                isConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Fetches the status list on a background thread and writes the outer activity's status and
     * url fields, which onPostExecute then reads on the main thread.
     */
    public class StatusCheckTask extends AsyncTask<Void,Void,String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL("https://status.example/app-json/app-status.json");
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line=reader.readLine())!=null){
                    buffer.append(line);
                }
                String response = buffer.toString();
                Log.e("DataResponseOK",response);
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("data");
                // The loop does not stop on a match, so if two entries share this package name,
                // the later one's status and url are kept.
                for(int i = 0;i<array.length();i++){
                    JSONObject effect_Dn = array.getJSONObject(i);
                    // getString throws JSONException when an entry lacks apppackage, status or
                    // url, which ends the parse and makes the task return null.
                    String pkg = effect_Dn.getString("apppackage");
                    if(pkg.equals(getPackageName())){
                        status = effect_Dn.getString("status");
                        // The qualified name is needed because the local URL variable named url
                        // shadows the field.
                        Splash.this.url = effect_Dn.getString("url");
                    }
                }
                // Reached only when both the download and the parse succeed; every caught
                // exception falls through to return null after the finally block closes the
                // connection and reader.
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException ex){
                ex.printStackTrace();
            }catch (RuntimeException e){
                e.printStackTrace();
            }  catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                if(connection != null){
                    connection.disconnect();
                }
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Intent intent;
            // For example, a null response or a response with no matching entry goes to MainPage,
            // as does status "active"; status "inactive" shows the dialog instead.
            if(response != null){
                Log.e("response",response);
                if(status != null) {
                    if (status.equals("active")) {
                        intent = new Intent(Splash.this, MainPage.class);
                    } else {
                        Toast.makeText(getApplicationContext(), "Con't possible to use this app", Toast.LENGTH_LONG).show();
                        // status is non-null here, and url was read right after it from the same
                        // entry, so mUrl holds that entry's url.
                        String mUrl = url;
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View popupview = layoutInflater.inflate(R.layout.app_ask_install, null);
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Splash.this);
                        mBuilder.setView(popupview);
                        Button closeBtn = popupview.findViewById(R.id.cancel);
                        Button getEbook = popupview.findViewById(R.id.getApp);
                        final AlertDialog mDialog = mBuilder.create();
                        closeBtn.setOnClickListener(new CancelClickListener(Splash.this, mDialog));
                        getEbook.setOnClickListener(new GetAppClickListener(Splash.this, mUrl));
                        // Back and outside taps cannot dismiss the dialog, so only the two
                        // buttons' listeners can leave it.
                        mDialog.setCancelable(false);
                        mDialog.show();
                        // Returning early skips startActivity and finish, so the splash stays open
                        // behind the dialog.
                        return;
                    }
                }else {
                    intent = new Intent(Splash.this, MainPage.class);
                }
            }else{
                intent = new Intent(Splash.this,MainPage.class);
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
}
