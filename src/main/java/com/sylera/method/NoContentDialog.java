/*
 * Shows a non-cancelable message dialog with one OK button, and pressing it closes the dialog and
 * ends the hosting Activity. The constructor only stores the context; each showDialog call
 * inflates a new layout, sets the message and opens a new AlertDialog. On OK, the shared
 * CustomerInfo finish flag decides whether the Activity just finishes or first starts
 * MainActivity.
 */
package com.sylera.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.MainActivity;
import com.sylera.global.CustomerInfo;

public class NoContentDialog {

    /**
     * Must be an Activity, since the OK handler casts it in order to finish it.
     */
    private Context context;
    private Dialog dialog;
    private RelativeLayout dialogLayout;
    private LayoutInflater inflater;

    /**
     * 呈现一个无知识点的dialog
     * @param context Context of The no remind dialog
     */
    public NoContentDialog(Context context)
    {
        this.context=context;
    }

    public void showDialog(String str)
    {
        inflater=LayoutInflater.from(context);
        dialogLayout=(RelativeLayout)inflater.inflate(R.layout.updata_dialog_other,null);
        TextView tv_reminderContent=(TextView)dialogLayout.findViewById(R.id.textview_updata_dialog_reminder_content);
        tv_reminderContent.setText(str);
        /**
         * 自定义一个alert对话框
         */
        dialog=new AlertDialog.Builder(context).create();
        // Non-cancelable, so the back key and outside touches do not close it; OK is the only way
        // out.
        dialog.setCancelable(false);
        dialog.show();
        // Set after show() because the AlertDialog installs its own layout when first shown; this
        // call replaces that layout with the custom one.
        dialog.getWindow().setContentView(dialogLayout);
        Button btnOk=(Button)dialogLayout.findViewById(R.id.button_updata_Otherdialog_OK);
        btnOk.setText("确 认");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogLayout=(RelativeLayout)inflater.inflate(R.layout.updata_dialog_other,null);
                dialog.dismiss();
                // When the flag is set, it is cleared right after finishing, so the next dialog
                // starts MainActivity unless something sets the flag again.
                if(CustomerInfo.isFinish())
                {
                    ((Activity)context).finish();
                    CustomerInfo.setFinish(false);
                }
                else
                {
                    Intent in=new Intent(context,MainActivity.class);
                    context.startActivity(in);
                    ((Activity)context).finish();
                }
            }
        });

    }
}
