/*
 * A modal dialog that holds only a spinner. The user can't dismiss it by back press or by an
 * outside tap, so whoever shows it must also call dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain modal progress dialog shown while a request is in flight.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
