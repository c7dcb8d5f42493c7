/*
 * Shows the terms-and-conditions text from the app asset termsAndCond in a scrolling TextView.
 * When the accept button is pressed, it records the install state and closes with RESULT_OK.
 * onCreate first takes the install state from the "mBundle" extra of the launching intent, then
 * ReadFile loads the asset bytes, which are decoded as UTF-8. The accept handler writes that state
 * to app_installed.txt through DocumentFile, sets GlobalClass.APP_INSTALLED to 1 and finishes.
 * Back presses do nothing, so accepting is the only exit this screen offers.
 */
package com.sylavia.smarthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TermsAndCondicions extends AppCompatActivity {
    Main _main;
    Bundle bundle = new Bundle();
    String nameFile = "";
    String nameFileTermsCond = "";
    int stateApp = 0;
    Intent intent = new Intent();
    TextView _txvContent;
    Button _btnOkTermsCond;
    String _content = "";
    Context _ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ABRIENDO ACTIVIDAD","TermsAndCondicions");
        setContentView(R.layout.terms_and_condicions);
        setTitle(R.string.terms_use_title);
        intent = this.getIntent();
        bundle = intent.getBundleExtra("mBundle");
        nameFileTermsCond = bundle.getString("FILE_TERMS_AND_CONDITIONS");
        // stateApp is kept for the accept handler, which persists it unchanged.
        stateApp = bundle.getInt("STATE_APP_INSTALL");
        _ctx = this;
        // If loading the text or looking up the views throws, the exception message and type are
        // logged and the activity stays open in whatever state it reached.
        try {
            byte[] bs = ReadFile(this, "termsAndCond");
            _content = new String(bs, StandardCharsets.UTF_8);
            _btnOkTermsCond = (Button)findViewById(R.id.btn_accept_terms_and_cond);
            _txvContent = (TextView)findViewById(R.id.terms_cond_content);
            _txvContent.setText(_content);

            _txvContent.setBackgroundColor(getResources().getColor(R.color.topbar));
            _txvContent.setTextColor(getResources().getColor(R.color.colorButtonText));
            _txvContent.setMovementMethod(new ScrollingMovementMethod());

            _btnOkTermsCond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is stored as decimal text; for example, a state of 2 is written as
                    // "2".
                    DocumentFile.SaveFile(_ctx, "app_installed.txt", Integer.toString(stateApp));
                    GlobalClass.APP_INSTALLED = 1;
                    // RESULT_OK is set before finish so the launching activity sees the acceptance
                    // in its result callback.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

        } catch (Exception e) {
            Log.i("ERROR",e.getMessage());
            Log.i("ERROR",e.toString());
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    /**
     * The body is empty and super is not called, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_qr, menu);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the named asset, sizes a buffer from available() and fills it with a single read. Any
     * exception is logged with an empty message, and the method then returns the empty array it
     * started with, so the caller shows empty text.
     */
    byte[] ReadFile(Context context, String filename)  {
        byte[] buffer = new byte[0];
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(filename);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (Exception e) {
            Log.i("ERROR", "");
        }
        return buffer;
    }
}
