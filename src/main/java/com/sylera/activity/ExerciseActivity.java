/*
 * Shows the signed-in customer's exercise history as a paged list with pull-to-refresh and
 * load-more, fetched from the server for the current customer and subject. A background task
 * builds a request with the shared page counter and parses the reply. It then hands the records to
 * a UI handler, which either replaces the list (refresh) or appends to it (load). The adapter
 * holds the same list object, so each update only needs a data-change notification. Row taps read
 * parallel string lists that the adapter rebuilds while drawing, and open either the question
 * screen or the grade report.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autolistview.widget.AutoListView;
import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ExerciseData;
import com.sylera.data.ExerciseDoHistory;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ExerciseActivity extends Activity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    /**
     * The same list instance is passed to the adapter, so the handler must clear and add in place;
     * assigning a new list here would leave the adapter showing stale data.
     */
    private List<ExerciseDoHistory> doHistories;

    private ExerciseAdapter exerciseAdapter;

    private AutoListView lv_exercise;

    ImageButton ib_state;

    private ImageButton ib_back;

    private LinearLayout no_network;

    TextView tv_title, tv_date, tv_number;

    private ImageView img_noWork;

    private TextView tv_nodata;

    /**
     * Parallel lists with one entry per record, in the order of doHistories; they are only filled
     * inside getView, and the item-click handler reads them by index.
     */
    private List<String> ls_date, ls_number, ls_title, ls_state, ls_paperId,
            ls_paperType;

    private String customerId, subjectId;

    /**
     * Page requested last: refresh resets it to 1, load-more increments it first, and a failed
     * load-more gives the increment back.
     */
    private int page;

    private Handler exerciseHandler;

    /**
     * The click handler maps a record's paperResultType by constant name, so the server value must
     * match a name exactly; for example "RealPaper" yields the code "TYPE_TOPIC".
     */
    public enum PaperResultType {
        ChapterPaper("TYPE_SECTION"), RealPaper("TYPE_TOPIC"), PayPaper(
                "TYPE_PAY"), AutoPaper("TYPE_SCROLL");

        private String code;

        private PaperResultType(String code) {
            this.code = code;
        }

        private String getCode() {
            return code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_layout);
        CrashApplication.addActivity(this);

        initviews();

        // Without a connection only the placeholder is shown; no adapter, data request or click
        // listener is set up in that case.
        if (!NetworkInfoUtils.checkNetState(this)) {
            tv_nodata.setText("暂无网络连接");
            img_noWork.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.unonline));
            no_network.setVisibility(View.VISIBLE);
            lv_exercise.setVisibility(View.GONE);
        } else {
            no_network.setVisibility(View.GONE);
            lv_exercise.setVisibility(View.VISIBLE);
            initDatas();
            initClick();
        }
    }

    /**
     * 初始化视图
     */
    private void initviews() {
        lv_exercise = (AutoListView) findViewById(R.id.listView_exercise_parent);
        ib_back = (ImageButton) findViewById(R.id.imageButton_exercise_back);
        no_network = (LinearLayout) findViewById(R.id.no_network);
        img_noWork = (ImageView) findViewById(R.id.img_noWork);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        customerId = CustomerInfo.getCustomerId();
        subjectId = CustomerInfo.getSubjectId();
        page = 1;

        doHistories = new ArrayList<ExerciseDoHistory>();

        exerciseHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // what 0 is a refresh, which replaces all rows; what 1 is a load-more, which
                // appends, so the list keeps growing across pages.
                List<ExerciseDoHistory> result = (List<ExerciseDoHistory>) msg.obj;
                switch (msg.what) {
                    case 0:
                        lv_exercise.onRefreshComplete();
                        doHistories.clear();
                        doHistories.addAll(result);
                        break;
                    case 1:
                        lv_exercise.onLoadComplete();
                        doHistories.addAll(result);
                        break;
                }

                // Reporting the batch size lets the list decide its footer state; the task passes
                // -1 instead when nothing came back.
                lv_exercise.setResultSize(result.size());
                exerciseAdapter.notifyDataSetChanged();
            }
        };

        // Adapter and listeners are attached before the first request so the reply has a list to
        // fill.
        exerciseAdapter = new ExerciseAdapter(doHistories);
        lv_exercise.setCacheColorHint(Color.TRANSPARENT);
        lv_exercise.setAdapter(exerciseAdapter);

        lv_exercise.setOnRefreshListener(this);
        lv_exercise.setOnLoadListener(this);

        // The first fetch runs as a refresh, so it requests page 1 and replaces the empty list.
        new ExerciseAsycTask(0).execute();
    }

    /**
     * 初始化监听
     */
    private void initClick() {

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // List positions are one ahead of the ls_ indexes: the first record at
                    // position 1 maps to index 0, and a tap at position 0 gives index -1, which
                    // throws IndexOutOfBoundsException and is ignored below.
                    int current = position - 1;

                    // A state of "No" marks an unfinished paper, which is reopened in the question
                    // screen with question type 8; any other state opens the grade report for that
                    // paper.
                    if (ls_state.get(current).equals("No")) {
                        CustomerInfo.setPaperId(ls_paperId.get(current));
                        CustomerInfo.setQuestionsType(8);

                        Intent intent = new Intent(ExerciseActivity.this,
                                QuestionsActivity.class);
                        startActivity(intent);
                    } else {
                        CustomerInfo.setPaperResultId(ls_paperId.get(current));
                        CustomerInfo.setShowGradeType((PaperResultType
                                .valueOf(ls_paperType.get(current)))
                                .getCode());

                        Intent intent = new Intent(ExerciseActivity.this,
                                GradeActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
    }

    @Override
    public void onLoad() {
        new ExerciseAsycTask(1).execute();
    }

    @Override
    public void onRefresh() {
        new ExerciseAsycTask(0).execute();
    }

    /**
     * 异步获取练习记录列表
     */
    private class ExerciseAsycTask extends
            AsyncTask<String, Void, ExerciseData> {

        /**
         * Selects the mode and becomes the handler message code: 0 for refresh, 1 for load-more.
         */
        private int what;

        private ExerciseAsycTask(int what) {
            this.what = what;
        }

        @Override
        protected ExerciseData doInBackground(String... params) {

            String result;

            ExerciseData data = null;

            Map<String, Object> requestData = new HashMap<String, Object>();

            requestData.put("customerId", customerId);
            requestData.put("subjectId", subjectId);

            // The page counter is changed here on the background thread before the request is
            // built. For example, after page 2 a load-more sends 3, and a refresh sends 1.
            if (what == 1) {
                page++;
                requestData.put("page", page);
            } else {
                page = 1;
                requestData.put("page", page);
            }

            result = RequestUrl.sendData(GlobalProperty.myDoExamHistory, requestData,
                    ExerciseActivity.this);

            // A null reply is treated as a failed request, so data stays null and onPostExecute
            // takes the empty path.
            if (result != null) {
                ReturnData returnData = ParseJsonUtils.parseJson(result);
                String resultData = returnData.getData();

                data = FlagRecognitionJsonDataUtils.parseJson(resultData,
                        ExerciseData.class);
            }

            return data;
        }

        @Override
        protected void onPostExecute(ExerciseData result) {
            super.onPostExecute(result);

            // A missing or empty batch sets the result size to -1 to stop further loading. The "no
            // records" placeholder with its go-back button appears only when the page counter is
            // 1.
            if (result == null || result.getDoHistory().size() == 0) {
                lv_exercise.setResultSize(-1);
                exerciseAdapter.notifyDataSetChanged();
                if (page == 1) {
                    tv_nodata.setText("您的练习记录将会在这里展示哦");
                    img_noWork.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.book_reminder));
                    no_network.setVisibility(View.VISIBLE);

                    Button button = (Button) findViewById(R.id.btn_goback);

                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // A load that failed gives its page back, so the next load asks for it again.
                if (result == null && what == 1) {
                    page--;
                }

                return;
            }

            // Non-empty records are routed through the handler, which completes the refresh or
            // load state and updates the shared list.
            Message msg = exerciseHandler.obtainMessage();
            msg.what = what;
            msg.obj = result.getDoHistory();
            exerciseHandler.sendMessage(msg);
        }
    }

    private class ExerciseAdapter extends BaseAdapter {

        private List<ExerciseDoHistory> doHistories;

        private ExerciseAdapter(List<ExerciseDoHistory> doHistories) {
            this.doHistories = doHistories;
        }

        @Override
        public int getCount() {
            return doHistories.size();
        }

        @Override
        public Object getItem(int position) {
            return doHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder;

            if (convertView == null) {
                mHolder = new ViewHolder();

                convertView = LayoutInflater.from(ExerciseActivity.this)
                        .inflate(R.layout.exercise_layout_item, null, true);

                mHolder.tv_date = (TextView) convertView
                        .findViewById(R.id.textview_exercise_item_date);
                mHolder.tv_number = (TextView) convertView
                        .findViewById(R.id.textview_exercise_item_number);
                mHolder.tv_title = (TextView) convertView
                        .findViewById(R.id.textview_exercise_item_title);
                mHolder.bt_state = (TextView) convertView
                        .findViewById(R.id.button_exercise_item_state);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // All six lists are rebuilt from the whole record list on every row draw, which keeps
            // the click lookups aligned with the current data at the cost of a full pass per row.
            ls_date = new ArrayList<String>();
            ls_number = new ArrayList<String>();
            ls_title = new ArrayList<String>();
            ls_state = new ArrayList<String>();
            ls_paperId = new ArrayList<String>();
            ls_paperType = new ArrayList<String>();

            for (ExerciseDoHistory doHistory : doHistories) {
                ls_date.add(doHistory.getStartDate());
                ls_number.add(doHistory.getFinishExamTotal() + "/"
                        + doHistory.getTotalNum() + "题");
                ls_title.add(doHistory.getPaperTitle());
                ls_state.add(doHistory.getIsFinish());
                ls_paperId.add(doHistory.getPaperId());
                ls_paperType.add(doHistory.getPaperResultType());
            }

            // 设置TextView显示的内容
            mHolder.tv_date.setText(DateFormat(ls_date.get(position)));
            mHolder.tv_number.setText(ls_number.get(position));
            mHolder.tv_title.setText(ls_title.get(position));

            // Unfinished papers show the "未完成" label; finished ones hide the label, so the "查看报告"
            // text is never visible.
            if (ls_state.get(position).equals("No")) {
                // 设置按钮的状态
                mHolder.bt_state.setText("未完成");
                mHolder.bt_state.setVisibility(View.VISIBLE);
            } else {
                mHolder.bt_state.setText("查看报告");
                mHolder.bt_state.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_title, tv_date, tv_number;
            private TextView bt_state;
        }
    }

    /**
     * Parses the record's start date as epoch milliseconds and formats it at a fixed GMT+08:00
     * offset; for example "0" becomes "1970/01/01  08:00". A non-numeric string throws
     * NumberFormatException.
     */
    private String DateFormat(String date) {
        long result = Long.parseLong(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(result);
    }
}
