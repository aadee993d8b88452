/*
 * Shows a non-cancelable alert asking the user to confirm a location change, with a custom view
 * carrying the given message. Yes calls onFetchNewData and Cancel calls onFetchOldData on the
 * PagingListener, and each then closes the dialog. Extending ContextWrapper lets the layout be
 * inflated with this object as its context.
 */
package com.zaldalor.olm.home.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaldalor.olm.R;
import com.zaldalor.olm.home.callback.PagingListener;

public class ChangeLocationDialog extends ContextWrapper {

    Context context;
    private PagingListener listener;

    public ChangeLocationDialog(Context base, PagingListener listener) {
        super(base);
        context = base;
        this.listener = listener;
    }

    public void setupDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside touches are ignored, so the user must choose one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            listener.onFetchNewData();
            dialog.cancel();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            listener.onFetchOldData();
            dialog.cancel();
        });
        View view = View.inflate(this, R.layout.dialog_change_location, null);
        TextView textView = view.findViewById(R.id.dialog_message);
        textView.setText(message);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
        // The buttons are fetched only after show(), because the dialog creates them then, and
        // they are then recoloured.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
    }
}
