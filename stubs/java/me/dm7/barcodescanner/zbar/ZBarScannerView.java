package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ZBar scanner view. The camera is a device and ZBar's native libraries are
 * Android-only, so this view scans nothing itself: it holds the result handler while the camera
 * is "started", and the host (a run or a test) delivers a scan with {@link #deliver(Result)}.
 */
public class ZBarScannerView extends TextView {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;

    public ZBarScannerView(Context context) {
        super(context);
        setText("Point the camera at the business's QR code");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    /** A scan from the host; it reaches the handler only while the camera runs. */
    public void deliver(Result result) {
        if (cameraStarted && resultHandler != null) {
            // The handler stays set after a result in this stub; the library's view drops it and
            // stops the preview until resumeCameraPreview is called.
            resultHandler.handleResult(result);
        }
    }
}
