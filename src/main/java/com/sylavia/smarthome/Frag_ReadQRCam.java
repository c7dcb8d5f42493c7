/*
 * Activity that, as soon as it is created, shows its layout and starts a ZXing barcode scan
 * through IntentIntegrator; its other lifecycle overrides only call their superclass.
 */
package com.sylavia.smarthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.integration.android.IntentIntegrator;

public class Frag_ReadQRCam extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_qr_read_cam);
        // initiateScan opens the scanner as a separate activity, and its outcome is delivered to
        // onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.Activity_qr_cam_layout);
        // Returns whatever the superclass creates for each view being inflated.
        View v = super.onCreateView(parent, name, context, attrs);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The scan result is passed on to the default Activity handling.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
        int requestQr = GlobalClass.RESULT_DATA_QR;
        int resultQr = GlobalClass.RESULT_DATA_QR;
        super.onActivityResult(requestCode,resultCode, data);
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
