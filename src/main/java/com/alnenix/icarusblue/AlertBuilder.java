/*
 * Dialog builder whose String setMessage shows the text in a horizontally centred, padded TextView
 * set as the dialog's custom view; all other calls, including setMessage with a resource id,
 * behave as in AlertDialog.Builder.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AlertBuilder extends AlertDialog.Builder
{
    private Context mContext;

    public AlertBuilder(Context context) {
        super(context);
        mContext = context;
    }

    public AlertDialog.Builder setMessage(String text) {
        TextView message = new TextView(mContext);
        message.setText(text);
           message.setGravity(Gravity.CENTER_HORIZONTAL);  // sorry for hard coding these values
         message.setPadding(25, 20, 25, 20);
        return super.setView(message);
    }
}
