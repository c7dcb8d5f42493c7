/*
 * Settings screen for connection and account values kept in the "SMARTHOME" shared preferences.
 * onCreate binds the five edit fields, fills them through LoadConfig and shows a fixed version
 * label. The save menu item writes all five back through SaveConfig and closes the activity. A
 * static helper stores a bitmap as a PNG in app-private storage.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileOutputStream;

public class AppConfig extends AppCompatActivity {


    EditText t_ip,t_ip2,t_email,t_pass,t_ipbridge;
    TextView t_version;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appconfig);
        t_ip =   (EditText) findViewById(R.id.t_ip);
        t_ip2 =   (EditText) findViewById(R.id.t_ip2);
        t_email =   (EditText) findViewById(R.id.t_email);
        t_pass = (EditText) findViewById(R.id.t_pass);
        t_ipbridge = (EditText) findViewById(R.id.t_ipbridge);
        t_version =(TextView) findViewById(R.id.t_version);

        LoadConfig();
        t_version.setText("1.13n");

        ConstraintLayout relative = (ConstraintLayout) findViewById(R.id.appconfig_view);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.appconfig, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Only the save item stores the edits; leaving any other way discards them.
        if (item.getItemId() == R.id.appconfig_save)
        {
            SaveConfig();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    void LoadConfig()
    {
        // Mode 0 is MODE_PRIVATE. A missing key shows as an empty field.
        SharedPreferences settings = getSharedPreferences("SMARTHOME", 0);
        t_ip.setText(settings.getString("IP", ""));
        t_ip2.setText(settings.getString("SEC_IP", ""));
        t_email.setText(settings.getString("EMAIL", ""));
        t_pass.setText(settings.getString("EMAIL_PASS", ""));
        t_ipbridge.setText(settings.getString("IP_BRIDGE", ""));

    }


    void SaveConfig()
    {
        // apply() commits to memory at once and writes to disk in the background, so finish() may
        // run right after it.
        SharedPreferences.Editor editor = getSharedPreferences("SMARTHOME", 0).edit();
        editor.putString("IP", t_ip.getText().toString());
        editor.putString("SEC_IP", t_ip2.getText().toString());
        editor.putString("EMAIL", t_email.getText().toString());
        editor.putString("EMAIL_PASS", t_pass.getText().toString());
        editor.putString("IP_BRIDGE", t_ipbridge.getText().toString());
        editor.apply();
    }

    /**
     * Writes bmp as PNG to "background.png" in an app-private directory, replacing any earlier
     * file. Any exception is swallowed.
     */
    public static void SaveBackgound(Bitmap bmp,Context mainac)
    {
        File directory = mainac.getDir("", Context.MODE_PRIVATE);
        File f = new File(directory, "background.png");



        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 is ignored. The inner finally closes
            // the stream even if compress throws.
            try { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
            finally { fos.close(); }
        }catch(Exception e)
        {

        }
    }

}
