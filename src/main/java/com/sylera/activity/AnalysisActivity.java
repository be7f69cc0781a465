/*
 * Shows the answer analysis of a set of exam questions, one AnalysisViewPagerFragment page per
 * question, plus an answer-sheet grid for jumping to any question. Questions come from one of
 * three sources: the static data held by GradeActivity, a JSON string passed in the intent, or a
 * network request in AnalysisAsyncTask. Every source ends in initAssignment, which filters the
 * questions by the CustomerInfo mode flags and builds the pages, the grid and the static mark map.
 * The flag button toggles the current question's entry in that map and reports it through
 * FlagAsyncTask. In delete-error mode the continue button removes the current question through
 * DeleteErrorAsyncTask, which rebuilds the pages by calling initAssignment again. A popup opened
 * from the more button changes text size and day or night colours through CrashApplication's
 * static helpers.
 */
package com.sylera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.AnalysisData;
import com.sylera.data.AnalysisDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.fragment.AnalysisViewPagerFragment;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.fragment.QuestionBankScroll;
import com.sylera.fragment.QuestionBankSection;
import com.sylera.fragment.QuestionBankTopic;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisActivity extends FragmentActivity {
    private PopupWindow popupWindowFirst;
    private TextView yejian, textSizeNormal, a_jia, a_jian, biaozhun;
    private TextView tv_delete;
    /**
     * Mark value of the question on screen. Only "-1" counts as unmarked; any other value,
     * including null for an id missing from the map, is treated as marked. The toggle writes "1".
     */
    private String currentMark;
    /**
     * True while the answer-sheet grid replaces the question pages. While it is true, back press
     * and the back button return to the pages instead of closing the screen.
     */
    private boolean isBlockBack;
    // 试题内容的Fragment
    private List<AnalysisViewPagerFragment> fragments;
    /**
     * Shown only on the network path. initAssignment dismisses it at the end of every branch, and
     * AnalysisAsyncTask dismisses it on failure.
     */
    private ProgressDialogLoader loader;
    private ViewPager viewPager;
    // 答题板区域
    private LinearLayout layoutBlock;
    // 答题板
    private GridView gridView;
    // 当前试题的考试id
    private String currentExamQuestionId;
    // 返回按钮
    private ImageButton ib_Back;
    // 答题板的按钮
    private RadioButton ib_Block;
    // 继续答题的按钮
    private ImageButton ib_Continue;
    // 标记的按钮
    private RadioButton ib_Flag;
    // 返回上一个页面标题
    private TextView tv_goback;
    // 标记的文字
    private TextView tv_flag;
    // 更多的按钮
    private RadioButton more;
    // 标记数据的集合
    private static Map<String, String> mark;
    // 数据源
    private List<AnalysisDataInfo> infos;
    // 试题的解析的ViewPager适配器
    private AnalysisMainViewPagerAdapter pagerAdapter;
    private Intent intent;
    /**
     * One-shot request for initAssignment to remove deletePosition from the list. initAssignment
     * resets it right after the removal.
     */
    private boolean isDelete;

    // 标志位，标志是否是从错题回顾与标记练习跳转而来
    private static boolean errorAndFlagAnalysis;
    /**
     * The data last passed to initAssignment. The delete rebuild reuses it.
     */
    private AnalysisData analysisData;
    /**
     * Index in infos of the question removed by the last successful delete. It is also the page
     * shown after the rebuild.
     */
    private int deletePosition;
    private boolean flag = true;
    /**
     * Font size applied through CrashApplication. It is 16 by default, and the popup sets 14, 16
     * or 18.
     */
    private int textSize = 16;
    /**
     * Theme code, 0 for standard and 1 for night. It is passed to
     * CrashApplication.changeWebViewsColor.
     */
    private int nightMode = 0;
    LinearLayout title;
    private TextView textview_analysis_answer_sheet, textview_QuestionsMain_more;
    private RelativeLayout dtk;
    LinearLayout continue_agin;


    /**
     * Read from CustomerInfo in initDatas and sent as parameters by AnalysisAsyncTask.
     */
    private String resultId;
    private String customerId;
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before initDatas, because initAssignment may run right away and
        // writes to ib_Flag, tv_flag, viewPager and gridView.
        setContentView(R.layout.analysis_layout);
        CrashApplication.addActivity(this);
        // 初始化控件
        initViews();
        initDatas();
        // Listeners are attached after the data load starts. The page-change callback reads
        // fragments and mark, which stay unset until a load completes, but no page can be selected
        // before an adapter exists.
        initClick();
    }



    /**
     * Builds a new popup on each call; the more button calls it only when no popup is showing. All
     * five entries share one ClickListener, so their taps go through the same id switch as the
     * toolbar buttons.
     */
    public void showMorePopupWindow() {

        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popuwindowyd, null);

        // The popup is as wide as its parent and as tall as its content.
        popupWindowFirst = new PopupWindow(view,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        biaozhun = (TextView) view.findViewById(R.id.biaozhun);
        yejian = (TextView) view.findViewById(R.id.yejian);
        textSizeNormal = (TextView) view.findViewById(R.id.a);
        a_jia = (TextView) view.findViewById(R.id.ajia);
        a_jian = (TextView) view.findViewById(R.id.ajian);
        ClickListener clickListener = new ClickListener();

        textSizeNormal.setOnClickListener(clickListener);
        a_jian.setOnClickListener(clickListener);
        a_jia.setOnClickListener(clickListener);
        biaozhun.setOnClickListener(clickListener);
        yejian.setOnClickListener(clickListener);


        popupWindowFirst.setContentView(view);
        // Together with the background drawable set below, this lets a touch outside the popup
        // close it.
        popupWindowFirst.setOutsideTouchable(true);

        // 点击弹窗内容区域时关闭弹窗
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                popupWindowFirst.dismiss();
            }
        });


        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景


        Drawable win_bg=getResources().getDrawable(R.color.white);
        popupWindowFirst.setBackgroundDrawable(win_bg);
        // Anchored to the bottom-left of the window that holds viewPager, with no offset.
        popupWindowFirst.showAtLocation(viewPager, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // Unchecks the more button however the popup closes: by an outside touch, by back, by a
        // tap on its content or by the more button again.
        popupWindowFirst.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                more.setChecked(false);

            }
        });
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        tv_goback = (TextView) findViewById(R.id.tv_goback);
        continue_agin = (LinearLayout) findViewById(R.id.continue_agin);
        title = (LinearLayout) findViewById(R.id.title);
        dtk = (RelativeLayout) findViewById(R.id.dtk);
        viewPager = (ViewPager) findViewById(R.id.vPager_analysis_content);
        layoutBlock = (LinearLayout) findViewById(R.id.analysis_block_layout);
        gridView = (GridView) findViewById(R.id.analysis_block_gridview);
        // 更多的按钮
        more = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_more);
        // 返回按钮
        ib_Back = (ImageButton) findViewById(R.id.imageButton_analysis_back);
        // 答题板的按钮
        ib_Block = (RadioButton) findViewById(R.id.imagebutton_analysis_answer_sheet);
        // 继续答题的按钮
        ib_Continue = (ImageButton) findViewById(R.id.imagebutton_analysis_continue);
        // 标记的按钮
        ib_Flag = (RadioButton) findViewById(R.id.imagebutton_analysis_flag);
        // 标记文字
        tv_flag = (TextView) findViewById(R.id.textview_analysis_flag);
        // 移除
        tv_delete = (TextView) findViewById(R.id.textview_analysis_continue);

        // In delete-error mode the continue button becomes a remove button. Its icon is chosen by
        // the current theme and its label is replaced.
        if (CustomerInfo.isDeleteError()) {
            if (nightMode == 0) {
                ib_Continue.setImageResource(R.drawable.delete_button);
            } else {
                ib_Continue.setImageResource(R.drawable.delete_button_n);
            }

            tv_delete.setText("移除错题");

        }
        textview_analysis_answer_sheet = (TextView) findViewById(R.id.textview_analysis_answer_sheet);
        textview_QuestionsMain_more = (TextView) findViewById(R.id.textview_QuestionsMain_more);

    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        // These three values are the request parameters for AnalysisAsyncTask.
        resultId =  CustomerInfo.getPaperResultId();
        customerId =   CustomerInfo.getCustomerId();
        subjectId =   CustomerInfo.getSubjectId();
        // Created here so that initAssignment and both async tasks can dismiss it.
        loader = new ProgressDialogLoader(AnalysisActivity.this);
        // 加载数据
        if (GradeActivity.getAnalysisData() != null) {

            initAssignment(GradeActivity.getAnalysisData(), GradeActivity.getAntistop(), 0);
        } else if (isErrorAndFlagAnalysisData()) {
            String analysisDataString = getIntent().getStringExtra("ErrorAndFlagAnalysisDataString");
            // The JSON comes from the "ErrorAndFlagAnalysisDataString" extra. It is used only when
            // the static flag was set before this activity was opened.
            analysisData = FlagRecognitionJsonDataUtils.parseJson(analysisDataString, AnalysisData.class);
            initAssignment(analysisData, "", 0);
            // Clears the static flag, so a later opening does not read the intent extra unless a
            // caller sets the flag again.
            setErrorAndFlagAnalysisData(false);
        } else {

            Log.i("aaaa", "----");
            // 初始化数据
            loader.showProgressDialog();
            new AnalysisAsyncTask().execute();
        }
    }



    /**
     * Every button routes to a ClickListener, which dispatches on the view id.
     */
    public void initClick() {
        // 监听返回按钮
        tv_goback.setOnClickListener(new ClickListener());
        ib_Back.setOnClickListener(new ClickListener());
        // 答题板按钮监听
        ib_Block.setOnClickListener(new ClickListener());
        // 跳转按钮
        ib_Continue.setOnClickListener(new ClickListener());
        // 标记按钮
        ib_Flag.setOnClickListener(new ClickListener());
        // 更多按钮
        more.setOnClickListener(new ClickListener());
        // 监听选项卡改变
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                currentExamQuestionId = fragments.get(i).getInfo().getExamQuestionId();
                currentMark = mark.get(currentExamQuestionId);
                // Only the exact string "-1" takes the unmarked branch. A missing map entry yields
                // null and shows as marked.
                if ("-1".equals(currentMark)) {
                    ib_Flag.setChecked(false);
                    tv_flag.setText("未标记");

                } else {
                    ib_Flag.setChecked(true);

                    CrashApplication.changeSize(textSize);
                    CrashApplication.changeCheckboxs(textSize);
                    CrashApplication.changeRadioButtonSize(textSize);
                    CrashApplication.changeWebViews(textSize);
                    CrashApplication.changeWebViewsColor(nightMode);
                    viewPager.getAdapter().notifyDataSetChanged();
                    tv_flag.setText("已标记");


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Rebuilds all page state from analysisData. antistop is the filter value for the error-topic
     * and knowledge modes. deletePosition is used only when isDelete is set.
     */
    private void initAssignment(AnalysisData analysisData, String antistop, int deletePosition) {
        this.analysisData = analysisData;
        // The list is replaced even when the data is null, so the failure branches leave no pages
        // behind.
        fragments = new ArrayList<AnalysisViewPagerFragment>();

        if (analysisData != null) {
            if (analysisData.getData() != null && !analysisData.getData().isEmpty()) {

                //分发数据
                infos = analysisData.getData();
                // The removal happens before filtering. For example, with five questions and
                // deletePosition 2, four remain and the former index-3 question moves to index 2.
                if (isDelete) {
                    infos.remove(deletePosition);
                    isDelete = false;
                }
                // The list can be empty here only after a removal, because an empty list on first
                // load takes the NoContentDialog branch.
                if (infos != null && infos.size() > 0) {
                    currentExamQuestionId = infos.get(0).getExamQuestionId();

                    // Filled only with questions that get a page, so its keys match the pages
                    // exactly.
                    mark = new HashMap<String, String>();
                    List<AnalysisDataInfo> screenInfos = new ArrayList<AnalysisDataInfo>();
                    // 按做题结果或知识点筛选试题解析的数据
                    int sum = infos.size();
                    // Error-topic mode keeps questions whose result is not equal to antistop. With
                    // antistop "Right" and results Right, Error, Right, only the second question
                    // is kept. Knowledge mode keeps questions whose knowledge equals antistop. If
                    // neither flag is set, screenInfos stays empty.
                    if (CustomerInfo.isErrorTopicAnalysisFlag()) {
                        for (int i = 0; i < sum; i++) {

                            if (!infos.get(i).getResult().equals(antistop)) {

                                screenInfos.add(infos.get(i));

                            }
                        }

                    } else if (CustomerInfo.isKnowledgeFlag()) {
                        for (int i = 0; i < sum; i++) {

                            if (infos.get(i).getKnowledge().equals(antistop)) {

                                screenInfos.add(infos.get(i));

                            }
                        }
                    }

                    // All-errors mode ignores the filter and makes a page for every question,
                    // numbered i + 1 of sum. The flag is cleared after one use, so any caller that
                    // needs this mode must set it before each rebuild; DeleteErrorAsyncTask does.
                    if (CustomerInfo.isAllErrorTopicAnalysisFlag()) {

                        for (int i = 0; i < sum; i++) {

                            // Each page receives its question, its 1-based number and the total,
                            // for example 3 of 10.
                            fragments.add(new AnalysisViewPagerFragment(this, infos.get(i),
                                    i + 1, sum));
                            mark.put(infos.get(i).getExamQuestionId(), infos.get(i).getMarkId());

                        }
                        initGridView(infos);
                        CustomerInfo.setAllErrorTopicAnalysisFlag(false);
                    } else {
                        // Clears both filter flags after use. When no mode flag was set, this
                        // yields no pages and the empty branch below closes the screen.
                        int screenSum = screenInfos.size();
                        for (int i = 0; i < screenSum; i++) {

                            fragments.add(new AnalysisViewPagerFragment(this, screenInfos.get(i),
                                    i + 1, screenSum));
                            mark.put(screenInfos.get(i).getExamQuestionId(), screenInfos.get(i).getMarkId());
                        }
                        CustomerInfo.setErrorTopicAnalysisFlag(false);
                        CustomerInfo.setKnowledgeFlag(false);
                        // The grid is built from the same list as the pages, so grid position n
                        // and page n show the same question.
                        initGridView(screenInfos);
                    }


                    if (fragments != null && fragments.size() > 0) {
                        // Setting a new adapter starts on page 0 without calling onPageSelected,
                        // so the flag button for the first page is set here.
                        currentExamQuestionId = fragments.get(0).getInfo().getExamQuestionId();
                        currentMark = mark.get(currentExamQuestionId);
                        if ("-1".equals(currentMark)) {
                            ib_Flag.setChecked(false);
                            tv_flag.setText("未标记");
                        } else {
                            ib_Flag.setChecked(true);
                            tv_flag.setText("已标记");
                        }
                        // 如果数据结构完整
                        pagerAdapter = new AnalysisMainViewPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setOffscreenPageLimit(2);// 当前试题前后各预加载2页
                    } else {
                        // Reached when filtering left no questions. The toast is shown and the
                        // screen closes.
                        Toast.makeText(this, "您的操作过于平凡请重新尝试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // This runs only when a delete has emptied the list. An empty list on the
                    // first load takes the NoContentDialog branch below, so pagerAdapter was set
                    // by an earlier successful build.
                    pagerAdapter.notifyDataSetChanged();
                }

            } else {
                // Data came back with no questions. The finish flag is set in CustomerInfo and the
                // server's message is shown.
                CustomerInfo.setFinish(true);
                new NoContentDialog(AnalysisActivity.this).showDialog(analysisData.getM());
            }
        } else {
            CustomerInfo.setFinish(true);
            new NoContentDialog(AnalysisActivity.this).showDialog("请求数据有误");
        }
        // Runs on every branch, including the static and intent paths where the dialog was never
        // shown.
        loader.dismissProgressDialog();
    }

    /**
     * 答题版块控制
     */
    public void initGridView(final List<AnalysisDataInfo> infos) {
        AnalysisGridViewAdapter adapter = new AnalysisGridViewAdapter(infos);
        gridView.setAdapter(adapter);
        // 监听gridView的item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dtk.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                layoutBlock.setVisibility(View.GONE);
                ib_Back.setVisibility(View.VISIBLE);
                isBlockBack = false;
                ib_Block.setChecked(false);
                // The jump is skipped when that page is already current.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }

        });
    }



    /**
     * A static flag that a launching screen sets before opening this activity with the JSON extra.
     * initDatas reads it and clears it.
     */
    public static boolean isErrorAndFlagAnalysisData() {
        return errorAndFlagAnalysis;
    }

    public static void setErrorAndFlagAnalysisData(boolean errorAndFlagAnalysisData) {
        errorAndFlagAnalysis = errorAndFlagAnalysisData;
    }

    /**
     * Posts resultId, customerId and subjectId to the examQuestionAnalysis address and parses the
     * JSON reply. A null reply gives a null result.
     */
    public class AnalysisAsyncTask extends
            AsyncTask<String, Object, AnalysisData> {

        @Override
        protected AnalysisData doInBackground(String... params) {
            AnalysisData analysisData = null;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("resultId", resultId);
            data.put("customerId", customerId);
            data.put("subjectId", subjectId);
            String result = RequestUrl.sendData(
                    GlobalProperty.examQuestionAnalysis, data, AnalysisActivity.this);
            if (result != null) {
                // Parsing happens off the UI thread; only onPostExecute touches views.
                analysisData = FlagRecognitionJsonDataUtils.parseJson(result, AnalysisData.class);
                Log.i("result", result);

            }
            return analysisData;
        }

        @Override
        protected void onPostExecute(AnalysisData result) {
            super.onPostExecute(result);
            if (result != null) {
                // Stores the result in GradeActivity's static field, so the next opening of this
                // activity uses the first branch of initDatas without a request.
                GradeActivity.setAnalysisData(result);
                initAssignment(GradeActivity.getAnalysisData(), GradeActivity.getAntistop(), 0);
            } else {
                // initAssignment does not run on this path, so the dialog must be dismissed here.
                loader.dismissProgressDialog();
                new NoContentDialog(AnalysisActivity.this).showDialog("网络异常");
            }
        }

    }


    /**
     * One switch for every clickable view on the screen and in the popup. Each case is keyed by
     * the resource id of the tapped view.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imageButton_analysis_back:
                    finish();
                    break;
                // Shows the grid in place of the pages. It also replaces the back button's
                // listener with one that returns to the pages while isBlockBack is true. That
                // listener stays after the return, and once isBlockBack is false a later tap
                // closes the screen.
                case R.id.imagebutton_analysis_answer_sheet:
                    dtk.setVisibility(View.GONE);
                    ib_Block.setChecked(true);
                    viewPager.setVisibility(View.GONE);
                    layoutBlock.setVisibility(View.VISIBLE);
                    ib_Back.setVisibility(View.VISIBLE);
                    isBlockBack = true;
                    if (isBlockBack) {
                        ib_Back.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!isBlockBack) {
                                    finish();
                                } else {
                                    dtk.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.VISIBLE);
                                    layoutBlock.setVisibility(View.GONE);
                                    ib_Back.setVisibility(View.VISIBLE);
                                    isBlockBack = false;
                                    ib_Block.setChecked(false);
                                }

                            }
                        });
                    }
                    break;

                case R.id.imagebutton_analysis_flag:
                    // The mark is flipped locally first and then sent to the server. A failed
                    // request only shows a message; it does not roll back the local state.
                    if ("-1".equals(currentMark)) {
                        currentMark = "1";
                        mark.put(currentExamQuestionId, "1");
                        ib_Flag.setChecked(true);
                        tv_flag.setText("已标记");
                        // Each task captures currentExamQuestionId when it is created, so a quick
                        // page change afterwards does not change which question the request names.
                        new FlagAsyncTask("1").execute();
                    } else {
                        currentMark = "-1";
                        mark.put(currentExamQuestionId, "-1");
                        ib_Flag.setChecked(false);
                        tv_flag.setText("未标记");
                        new FlagAsyncTask("-1").execute();
                    }
                    break;

                // The text-size cases differ only in the size: 18, 16 or 14. Each pushes the size
                // to every view kind that CrashApplication handles.
                case R.id.ajia:
                    textSize = 18;
                    CrashApplication.changeSize(textSize);
                    CrashApplication.changeCheckboxs(textSize);
                    CrashApplication.changeRadioButtonSize(textSize);
                    CrashApplication.changeWebViews(textSize);
                    break;

                case R.id.a:
                    textSize = 16;
                    CrashApplication.changeSize(textSize);
                    CrashApplication.changeCheckboxs(textSize);
                    CrashApplication.changeRadioButtonSize(textSize);
                    CrashApplication.changeWebViews(textSize);
                    break;
                case R.id.ajian:
                    textSize = 14;
                    CrashApplication.changeSize(textSize);
                    CrashApplication.changeCheckboxs(textSize);
                    CrashApplication.changeRadioButtonSize(textSize);
                    CrashApplication.changeWebViews(textSize);
                    break;
                case R.id.yejian:
                    // nightMode records the theme: 0 is standard and 1 is night. It is reused when
                    // pages change and when choosing the delete icon.
                    nightMode = 1;
                    // Night mode recolours the title bar, labels, icons and pager background. It
                    // also passes the theme code to the web views.
                    title.setBackgroundColor(Color.parseColor("#222222"));
                    tv_flag.setTextColor(Color.parseColor("#999999"));
                    tv_delete.setTextColor(Color.parseColor("#999999"));
                    ib_Back.setBackgroundResource(R.drawable.back_button_night);
                    textview_QuestionsMain_more.setTextColor(Color.parseColor("#999999"));
                    textview_analysis_answer_sheet.setTextColor(Color.parseColor("#999999"));
                    ib_Flag.setBackgroundResource(R.drawable.start_button_n);
                    more.setBackgroundResource(R.drawable.more_button_n);
                    ib_Continue.setImageResource(R.drawable.delete_button_n);
                    ib_Block.setButtonDrawable(getResources().getDrawable(R.drawable.answer_button_n));
                    viewPager.setBackgroundColor(Color.parseColor("#282828"));
                    CrashApplication.changeWebViewsColor(nightMode);
                    break;

                // Reverses every change made in the night-mode case and passes code 0 to the web
                // views.
                case R.id.biaozhun:
                    nightMode = 0;
                    tv_flag.setTextColor(Color.WHITE);
                    title.setBackgroundColor(getResources().getColor(R.color.title));
                    textview_QuestionsMain_more.setTextColor(Color.WHITE);
                    textview_analysis_answer_sheet.setTextColor(Color.WHITE);
                    tv_delete.setTextColor(Color.WHITE);
                    ib_Flag.setBackgroundResource(R.drawable.start_button);
                    ib_Continue.setImageResource(R.drawable.delete_button);
                    ib_Block.setButtonDrawable(getResources().getDrawable(R.drawable.answer_button));
                    more.setBackgroundResource(R.drawable.more_button);
                    viewPager.setBackgroundColor(Color.WHITE);
                    ib_Back.setBackgroundResource(R.drawable.back_button);
                    CrashApplication.changeWebViewsColor(nightMode);
                    break;
                //返回页面按钮
                case R.id.tv_goback:
                    // Returns from the grid to the pages with the same steps as a grid tap and
                    // onBackPressed.
                    dtk.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    layoutBlock.setVisibility(View.GONE);
                    ib_Back.setVisibility(View.VISIBLE);
                    isBlockBack = false;
                    ib_Block.setChecked(false);
                    break;

                case R.id.imagebutton_QuestionsMain_more:
                    // Checked even when the tap closes the popup; the dismiss listener then
                    // unchecks it.
                    more.setChecked(true);
                    if (popupWindowFirst != null && popupWindowFirst.isShowing()) {// 如果popupWindow已经打开并正在显示
                        popupWindowFirst.dismiss(); // 关闭popupWindow窗口
                    } else {
                        showMorePopupWindow(); // 没有显示的话，调用showMorePopupWindow生成一个
                    }

                    break;
                // In delete-error mode, the remaining questions are checked: if any remain, the
                // current one is removed; if none remain, ErrorRecognitionActivity's static
                // adapter is refreshed and the screen closes. Otherwise the action depends on
                // whether the user came from flag practice.
                case R.id.imagebutton_analysis_continue:
                    if (CustomerInfo.isDeleteError()) {

                        if (infos.size() > 0) {
                            new DeleteErrorAsyncTask().execute();
                        } else {
                            ErrorRecognitionActivity.mAdapter.notifyDataSetChanged();
                            finish();
                        }

                    } else {

                        // When FlagRecognitionActivity reports flag practice, this screen only
                        // closes.
                        if (!FlagRecognitionActivity.isFlag()) {
                            intent = new Intent();
                            // 判断是从哪个Tab过来的并且赋值
                            if (CompositeActivity.isSection()) {
                                QuestionBankSection.setLoadSection(true);
                                intent.putExtra("SectionNumber", 0);
                            } else if (CompositeActivity.isTopic()) {
                                QuestionBankTopic.setLoadTopic(true);
                                intent.putExtra("onTabSelected", 1);
                            } else if (CompositeActivity.isScroll()) {
                                QuestionBankScroll.setLoadScroll(true);
                                intent.putExtra("onTabSelected", 2);
                            } else if (CompositeActivity.isPay()) {
                                QuestionBankPay.setLoadPay(true);
                                intent.putExtra("onTabSelected", 3);
                            }
                            // This closes the grade screen and this screen, then reopens
                            // CompositeActivity on the tab the user came from. That tab is told
                            // through its static load flag and the onTabSelected extra.
                            GradeActivity.instance.finish();
                            finish();
                            intent.setClass(AnalysisActivity.this,
                                    CompositeActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Sends the new mark ("1" or "-1") for the question that is current when the task is made. Its
     * customerId and subjectId fields shadow the activity's fields. The resultId assignment writes
     * to the activity's field.
     */
    public class FlagAsyncTask extends AsyncTask<Object, Object, ReturnData> {
        /**
         * Shadows the activity's static mark map inside this task. It holds the value to send, "1"
         * or "-1".
         */
        private String mark;
        private String customerId;
        private String subjectId;
        /**
         * Initialised when the task is created on the UI thread, before doInBackground runs.
         */
        private String examQuestionId = currentExamQuestionId;

        public FlagAsyncTask(String mark) {
            this.mark = mark;
        }

        @Override
        protected ReturnData doInBackground(Object... params) {
            // The identifiers are re-read from CustomerInfo when the request runs, not taken from
            // the activity's copies.
            resultId =  CustomerInfo.getPaperResultId();
            customerId =   CustomerInfo.getCustomerId();
            subjectId =   CustomerInfo.getSubjectId();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", customerId);
            data.put("examQuestionId", examQuestionId);
            data.put("mark", mark);
            data.put("subjectId", subjectId);
            // Sends customerId, examQuestionId, mark and subjectId to the markQuestions address.
            String result = RequestUrl.sendData(GlobalProperty.markQuestions,
                    data, AnalysisActivity.this);
            if (result != null) {
                return ParseJsonUtils.parseJson(result);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);

            if (result != null) {
                // Code 200 means success and shows nothing. Any other code shows the server's
                // message.
                if (result.getC() != 200) {
                    Toast.makeText(AnalysisActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
                }
            } else {
                new NoContentDialog(AnalysisActivity.this).showDialog("网络异常");
            }

        }

    }

    /**
     * Removes the question shown when the task is made from the customer's error list. Only a
     * response with code 200 changes the local list.
     */
    public class DeleteErrorAsyncTask extends AsyncTask<String, Void, ReturnData> {
        /**
         * Captured on the UI thread when the click handler creates the task, so the question
         * removed is the one on screen at the tap.
         */
        private AnalysisDataInfo info = fragments.get(viewPager.getCurrentItem()).getInfo();

        @Override
        protected ReturnData doInBackground(String... params) {
            // Unlike FlagAsyncTask, this task has no own field, so this writes the activity's
            // customerId.
            customerId = CustomerInfo.getCustomerId();
            ReturnData returnData = null;
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("customerId", customerId);
            data.put("examQuestionId", info.getExamQuestionId());

            Log.i("wen", info.getExamQuestionId() + "\t\t" + customerId);
            // Sends customerId and the question id to the removeCustomerCorrect address. A null
            // reply leaves returnData null.
            String result = RequestUrl.sendData(
                    GlobalProperty.removeCustomerCorrect, data, AnalysisActivity.this);
            if (result != null) {
                returnData = ParseJsonUtils.parseJson(result);
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getC() == 200) {
                    // The removed question's index in infos. The rebuild after a delete sets the
                    // all-errors flag, so pages then match infos one to one.
                    deletePosition = infos.indexOf(info);
                    // Requests the removal and all-errors mode, then rebuilds. For example, with
                    // four questions and index 1 deleted, three remain and the pager moves to
                    // index 1, which now shows the former third question.
                    if (infos.size() > 0) {
                        isDelete = true;
                        CustomerInfo.setAllErrorTopicAnalysisFlag(true);
                        initAssignment(analysisData, "", deletePosition);
                        if (infos.size() > 0) {
                            viewPager.setCurrentItem(deletePosition);
                            Toast.makeText(AnalysisActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                        }
                    }


                    // Closes the screen once the last question has been removed.
                    if (infos.size() <= 0) {
                        finish();
                    }

                }
            } else {
                // On a network failure nothing local changes; only a toast is shown.
                Toast.makeText(AnalysisActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Backs the answer-sheet grid with the list given to initGridView. Each item id is the item's
     * position.
     */
    class AnalysisGridViewAdapter extends BaseAdapter {
        List<AnalysisDataInfo> infos = new ArrayList<AnalysisDataInfo>();

        public AnalysisGridViewAdapter(List<AnalysisDataInfo> infos) {

            this.infos = infos;
        }

        @Override
        public int getCount() {

            return infos.size();
        }

        @Override
        public Object getItem(int position) {

            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder gridViewHolder = null;
            // A new cell is inflated only when no recycled view is offered. Recycled cells reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(AnalysisActivity.this)
                        .inflate(R.layout.questions_correction_block_gridview_item,
                                null);
                gridViewHolder = new ViewHolder();
                gridViewHolder.iv_block = (ImageView) convertView
                        .findViewById(R.id.imageView_QuestionsMain_block_gridview_sheet_side);
                gridViewHolder.tv_number = (TextView) convertView
                        .findViewById(R.id.textView_QuestionsMain_block_gridview_sheet_side_number);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (ViewHolder) convertView.getTag();
            }
            // Holds 1 to n, so the number shown for a cell is its position plus one; position 0
            // shows "1".
            List<Integer> listNumber = new ArrayList<Integer>();
            for (int i = 0; i < infos.size(); i++) {
                listNumber.add(i + 1);
            }
            // "Right" gets the right-answer icon and "Error" the wrong-answer icon, both with
            // white text. Any other result gets the unanswered icon with black text.
            if (infos.get(position).getResult().equals("Right")) {
                gridViewHolder.iv_block.setImageResource(R.drawable.option_r);
                gridViewHolder.tv_number.setTextColor(Color.WHITE);
            } else if (infos.get(position).getResult().equals("Error")) {
                gridViewHolder.iv_block.setImageResource(R.drawable.option_w);
                gridViewHolder.tv_number.setTextColor(Color.WHITE);
            } else {
                gridViewHolder.iv_block.setImageResource(R.drawable.option_un);
                gridViewHolder.tv_number.setTextColor(Color.BLACK);
            }
            gridViewHolder.tv_number.setText(listNumber.get(position).toString());
            return convertView;
        }

        class ViewHolder {
            public ImageView iv_block;
            public TextView tv_number;
        }

    }

    /**
     * Reads the activity's fragments field on each call, so a list replaced by initAssignment is
     * used on the next refresh.
     */
    class AnalysisMainViewPagerAdapter extends FragmentStatePagerAdapter {
        public AnalysisMainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 得到每个item对应的碎片
         */
        @Override
        public Fragment getItem(int position) {

            // Pages are built in initAssignment, not here, so this returns an existing fragment
            // instead of creating one.
            return fragments.get(position);
        }

        /**
         * 总页数
         */
        @Override
        public int getCount() {

            return fragments.size();
        }

        /**
         * 当数据源改变的时候，会刷新的方法
         */
        @Override
        public int getItemPosition(Object object) {

            // Reports every page as gone, so notifyDataSetChanged rebuilds all loaded pages. The
            // page-change callback and the delete rebuild rely on this.
            return POSITION_NONE;
        }

        /**
         * 用来销毁已加载到viewpager中的Fragment的布局
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            ((ViewPager) container).getAdapter().notifyDataSetChanged();
        }

    }


    @Override
    public void onBackPressed() {
        // While the grid is shown, back returns to the pages instead of closing the screen.
        if (isBlockBack) {
            dtk.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            layoutBlock.setVisibility(View.GONE);
            ib_Back.setVisibility(View.VISIBLE);
            isBlockBack = false;
            ib_Block.setChecked(false);
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends delete-error mode when this screen is destroyed, so the remove-button behaviour
        // lasts only for this visit.
        CustomerInfo.setDeleteError(false);
        finish();
    }


}
