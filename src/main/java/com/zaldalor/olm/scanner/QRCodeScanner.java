/*
 * Shows a full-screen ZBar camera scanner and hands the first decoded code back to the caller as
 * the "business_id" string extra, then closes. The camera runs only between onResume and onPause,
 * and the result handler is attached again on each resume before the camera starts.
 */
package com.zaldalor.olm.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class QRCodeScanner extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    String logTag = "BarCodeResult";
    private ZBarScannerView scannerView;


    @Override
    public void handleResult(Result result) {
        Log.v(logTag, result.getContents());
        Log.v(logTag, result.getBarcodeFormat().getName());

        Intent intent = new Intent();
        // The decoded text is passed on unparsed; BusinessDetailActivity reads it with
        // getStringExtra.
        intent.putExtra("business_id", result.getContents());
        // result code 3 is checked by the calling activity
        setResult(3, intent);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }
}
