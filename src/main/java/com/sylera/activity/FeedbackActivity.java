/*
 * Lets the customer type free-text feedback and submits it as a general correction with a fixed
 * question id of "-1" and a type of "Other". Pressing submit trims the text and rejects empty
 * input with a dialog. Otherwise it shows a progress dialog and runs a background task that sends
 * the request. When the task finishes, it closes the progress dialog and reports success, failure
 * or a network error from the reply. The isNull flag and the inflated dialog layout are state
 * shared with the dialog's button handlers.
 */
package com.sylera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity {

    private ImageButton ib_back;

    private Button bt_submit;

    private EditText et_content;

    private RelativeLayout layout;

    private Dialog submitDialog;

    private ProgressDialogLoader loader;

    private String customerId, examQuestionId, correctionType, mark;

    /**
     * Stays true until a non-empty submission starts; the dialog's OK button closes the screen
     * only once it is false.
     */
    private boolean isNull = true;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        CrashApplication.addActivity(this);

        initViews();
        initParams();
        initOnClick();
    }

    public void initViews() {
        ib_back = (ImageButton) findViewById(R.id.imageButton_FeedbackMain_back);
        et_content = (EditText) findViewById(R.id.editText_FeedbackMain_content);
        bt_submit = (Button) findViewById(R.id.button_FeedbackMain_submit);
    }

    public void initOnClick() {
        ClickListener clickListener = new ClickListener();
        ib_back.setOnClickListener(clickListener);
        bt_submit.setOnClickListener(clickListener);
    }

    public void initParams() {
        inflater = LayoutInflater.from(this);
        // Inflated once here, because DialogClick looks up its buttons on this layout and needs it
        // to exist.
        layout = (RelativeLayout) inflater.inflate(R.layout.feedback_dialog, null);

        loader = new ProgressDialogLoader(FeedbackActivity.this);
    }

    /**
     * Binds the buttons of the current layout and uses submitDialog, which must already be
     * assigned. Each click re-inflates the layout after dismissing, so the next dialog is built
     * from fresh views rather than ones already attached to the old dialog.
     */
    public void DialogClick() {
        Button btnCancel = (Button) layout.findViewById(R.id.button_FeedbackMain_dialog_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout = (RelativeLayout) inflater.inflate(R.layout.feedback_dialog, null);
                submitDialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.button_FeedbackMain_dialog_OK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout = (RelativeLayout) inflater.inflate(R.layout.feedback_dialog, null);
                submitDialog.dismiss();
                if (!isNull) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * 意见提交异步加载任务
     */
    public class FeedbackMainAsyncTask
            extends
            AsyncTask<String, Void, ReturnData> {

        @Override
        protected ReturnData doInBackground(String... params) {

            String result;
            ReturnData resultData = null;

            // The request fields are assigned on the background thread, while mark comes from the
            // UI thread, which sets it before execute is called.
            customerId = CustomerInfo.getCustomerId();
            examQuestionId = "-1";
            correctionType = "Other";

            Map<String, Object> datas = new HashMap<String, Object>();

            datas.put("customerId", customerId);
            datas.put("examQuestionId", examQuestionId);
            datas.put("correctionType", correctionType);
            datas.put("mark", mark);

            result = RequestUrl.sendData(GlobalProperty.correct, datas,
                    FeedbackActivity.this);
            // A null reply means the request failed; it stays null here and is reported as "网络异常".
            if (result != null) {
                resultData = ParseJsonUtils.parseJson(result);
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(ReturnData result) {

            loader.dismissProgressDialog();
            if (result != null) {
                // Only a response code of 200 counts as sent; any other code shows the failure
                // message.
                if (result.getC() == 200) {
                    new NoContentDialog(FeedbackActivity.this)
                            .showDialog("发送成功");
                } else {
                    new NoContentDialog(FeedbackActivity.this)
                            .showDialog("发送失败");
                }

            } else {
                new NoContentDialog(FeedbackActivity.this).showDialog("网络异常");
            }
        }
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButton_FeedbackMain_back:
                    finish();
                    break;
                case R.id.button_FeedbackMain_submit:
                    // The text is trimmed first, so input made only of whitespace is rejected as
                    // empty.
                    mark = et_content.getText().toString().trim();
                    if (!mark.equals("")) {
                        isNull = false;
                        loader.showProgressDialog();
                        new FeedbackMainAsyncTask().execute();
                    } else {
                        new NoContentDialog(FeedbackActivity.this)
                                .showDialog("内容不能为空");
                    }
                    break;
            }
        }
    }
}
