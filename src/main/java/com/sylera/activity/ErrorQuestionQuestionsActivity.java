/*
 * Runs one exam or practice session for mistake review: it loads questions from the server, shows
 * one question per page in a ViewPager, keeps a running timer, and at the end submits or saves the
 * answers. getQuestionsData picks a request from CustomerInfo's question type, and
 * QuestionsAsyncTask (new paper) or ContinueDoExamAsyncTask (saved paper) fills infos, fragments,
 * questionsAnswerMap and mark before attaching the pager adapter and starting the timer. The page
 * listener, the answer-sheet grid, the flag button and the popup's text-size and night-mode
 * options all read and update this shared state. SubmitOrSavePaperAsyncTask sends the answers, the
 * current page and the timer's value back, then opens the grade screen or closes the activity.
 */
package com.sylera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.ContinueDoExamData;
import com.sylera.data.QuestionsData;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.data.TiXingJieShao;
import com.sylera.fragment.ErrorAnalysisViewPagerFragment;
import com.sylera.fragment.QuestionsViewPagerFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NoContentDialog;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 类注解: 错题页面
 */
public class ErrorQuestionQuestionsActivity extends FragmentActivity {

	/**
	 * Null until the exit prompt, the rest button or the timeout builds a dialog, and
	 * DialogClick's resume branch uses whichever instance was last set here.
	 */
	private LayoutInflater inflater;
    /**
     * Questions of the loaded paper, in page order. Page i of the pager and cell i of the answer
     * sheet both come from infos.get(i), so the page listener can only run after a load has filled
     * this list.
     */
    private List<QuestionsDataInfo>infos;
    /**
     * One page per question, built by newPage during a load; the pager adapter serves pages
     * straight from this list, so it must be filled before setAdapter is called.
     */
    private List<android.support.v4.app.Fragment>fragments = new ArrayList<android.support.v4.app.Fragment>();
    private Integer type;//题目请求参数
    private String chapterId, paperId, terms, knowledge, subjectId, customerId, sectionId;//题目请求参数
    /**
     * The timer's whole minutes and seconds (seconds run 0..60).
     */
    private long timerMinutes = 0;
    /**
     * Shared by both timer modes: counting down, they hold the time left; counting up, they hold
     * the time used. SubmitOrSavePaperAsyncTask sends them as realTime whichever mode ran.
     */
    private long timerSeconds = 0;
    /**
     * Updated on every page change and mirrored into CustomerInfo, so the flag button and
     * FlagAsyncTask always act on the question now on screen.
     */
    private String currentExamQuestionid = ""; // 当前题目ID标识
    /**
     * Mark value of the current question, copied from mark. "-1" is shown as unmarked; any other
     * value, including null, is shown as marked.
     */
    private String currentMark;//当前题目标记标识
    private ImageButton ib_back;
    private RadioButton ib_time, ib_block, ib_lookat, ib_submit, ib_flag, more;

    private Intent intent;
    private GridView gridview;

    private LinearLayout titleBar;

    private LinearLayout layoutSubmit;
    private Chronometer ch_time;
    private TextView tv_goback;
    private TextView textview_QuestionsMain_block;
    private TextView textview_QuestionsMain_feedback;
    private TextView textview_QuestionsMain_more;
    private TextView textview_QuestionsMain_submit;
    private TextView tv_reminder1;
    private TextView tv_reminder2;
    private TextView tv_reminder3;
    private TextView tv_flag;
    private TextView textSizeNormal;
    private Button bt_submit_next;
    private Button bt_submit_OK;
    private Button bt_submit_continue;

    /**
     * layoutTime is re-inflated each time a timer dialog is built, and DialogClick finds the OK
     * button inside it, so it must be inflated before DialogClick runs.
     */
    private RelativeLayout dialogLayout, layoutTime;


    /**
     * Set again on each page change and after each load: true only for question type 1 with
     * CustomerInfo's section choice on.
     */
    private boolean isLookAt; // 解析状态
    /**
     * isTime turns the timer dialog's OK into a submit. isBlockBack is true while the answer sheet
     * covers the pages and decides what back does. isSubmitFinish chooses the first branch of
     * onBackPressed.
     */
    private boolean isTime = false, isBlockBack = false, isSubmitFinish = false;
    /**
     * True while a submission is under way. It keeps the last-page drag from submitting twice and
     * tells SubmitOrSavePaperAsyncTask whether to open the grade screen (true) or just close
     * (false).
     */
    private boolean isGoto = false;
    private boolean flag = true;

    private LinearLayout layoutBlock;
    private Dialog dialog, hintDialog;

    private ProgressDialogLoader loader;
    //问题详解
    public List<TiXingJieShao> list;
    private Fragment typeIntroFragment;
    /**
     * Key is a question's getId(), value is the chosen answer or null while unanswered. Each load
     * replaces the map with a new one; because it is static, the new map also replaces anything an
     * earlier instance left.
     */
    public  static Map<String,String> questionsAnswerMap = new HashMap<String,String>();
    /**
     * A value of "-1" means unmarked. The map is rebuilt from each question's getMarkId() on every
     * load and changed by the flag button.
     */
    private static Map<String,String> mark ; // key: 题目ID   value: 收藏标识
    public static  String[] ls_write ;
    /**
     * Static, so the scroller made by the latest initViews call stays reachable from every
     * instance.
     */
    static ViewPagerScroller scroller;
    private ListView listJieshao;
    private MyListAdapter adapter;
	/**
	 * Last value from onPageScrollStateChanged; onPageScrolled checks it to tell a user drag apart
	 * from a settling or programmatic scroll.
	 */
	private int currentPageScrollStatus; // 当前换页滑动状态
	private PopupWindow popupWindowFirst;
	/**
	 * Font size in sp-like units handed to the CrashApplication helpers: 14, 16 or 18 from the
	 * popup options, starting at 16. Kept so each page change applies it again.
	 */
	private int textSize =16;
	private RelativeLayout dtk;
	/**
	 * 1 for night colors, 0 for normal; onPageSelected passes it to changeWebViewsColor so pages
	 * shown after the switch get the same colors.
	 */
	private int nightMode = 0;
	/**
	 * Static so the static NextPage can reach it; it refers to the pager of whichever instance ran
	 * initViews last.
	 */
	private static ViewPager viewPager;
	private FrameLayout frameLayout;
	private FrameLayout layoutViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, views, listeners and then the request, in that order: getQuestionsData uses
        // loader and viewPager, which initViews creates.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.questions_layout);

        CrashApplication.addActivity(this);
        initViews();
        initClick();
        getQuestionsData();
    }

    public void initViews(){
		tv_goback = (TextView) findViewById(R.id.tv_goback);
		frameLayout = (FrameLayout) findViewById(R.id.fr);
		viewPager = (ViewPager) findViewById(R.id.vPager_QuestionsMain_content);
        gridview = (GridView) findViewById(R.id.QuestionsMain_block_gridview);
		dtk = (RelativeLayout) findViewById(R.id.dtk);
        titleBar = (LinearLayout) findViewById(R.id.title);



        ib_back = (ImageButton) findViewById(R.id.imageButton_QuestionsMain_back);

        more = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_more);
        // On a fresh activity popupWindowFirst is still null, so this only makes sure the more
        // button starts unchecked.
        if (popupWindowFirst==null||!popupWindowFirst.isShowing()){

            more.setChecked(false);
        }
        // The rest button and the chronometer start hidden; the timer still counts, and its text
        // is read back for saving and resuming.
        ib_time = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_time);
        ch_time = (Chronometer) findViewById(R.id.chronometer_QuestionsMain_time);
        ib_time.setVisibility(View.GONE);
        ch_time.setVisibility(View.GONE);
        ib_block = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_block);
        ib_lookat = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_lookat);
        ib_flag = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_flag);
        tv_flag = (TextView) findViewById(R.id.textview_QuestionsMain_flag);
        ib_submit = (RadioButton) findViewById(R.id.imagebutton_QuestionsMain_submit);

        tv_reminder1 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder1);
        tv_reminder2 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder2);
        tv_reminder3 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder3);
        bt_submit_next = (Button) findViewById(R.id.button_QuestionsMain_submit_next);
        bt_submit_OK = (Button) findViewById(R.id.button_QuestionsMain_submit_OK);
        bt_submit_continue = (Button) findViewById(R.id.button_QuestionsMain_submit_continue);

        textview_QuestionsMain_block = (TextView) findViewById(R.id.textview_QuestionsMain_block);
        textview_QuestionsMain_feedback = (TextView) findViewById(R.id.textview_QuestionsMain_feedback);
        textview_QuestionsMain_more = (TextView) findViewById(R.id.textview_QuestionsMain_more);
        textview_QuestionsMain_submit = (TextView) findViewById(R.id.textview_QuestionsMain_submit);


        loader = new ProgressDialogLoader(this);

        ls_write=new String[0];
        // Every page change, swiped or set through setCurrentItem, now animates over 700 ms
        // instead of the ViewPager default.
        scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(700);
        scroller.initViewPagerScroll(viewPager);
    }

    public void initClick(){
        ClickListener clickListener = new ClickListener();
        ib_back.setOnClickListener(clickListener);
		tv_goback.setOnClickListener(clickListener);
        more.setOnClickListener(clickListener);
        ib_time.setOnClickListener(clickListener);
        ib_block.setOnClickListener(clickListener);
        ib_lookat.setOnClickListener(clickListener);
        ib_flag.setOnClickListener(clickListener);
        ib_submit.setOnClickListener(clickListener);

        // Keeps the toolbar in step with the page shown: on each selection it reloads the question
        // id and mark, sets the flag and analysis buttons, and applies the stored text size and
        // night mode again to the pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 获取当前的examQuestionid
                currentExamQuestionid = infos.get(position).getExamQuestionid();
                currentMark = mark.get(currentExamQuestionid);
                CustomerInfo.setExamQuestionId(currentExamQuestionid);

                // A question whose id is missing from mark gets null here, which counts as marked
                // because only "-1" is treated as unmarked.
                if ("-1".equals(currentMark)){
                    ib_flag.setChecked(false);
                    tv_flag.setText("未标记");
                }else {
                    ib_flag.setChecked(true);
                    tv_flag.setText("已标记");
                }

                if (CustomerInfo.getQuestionsType() == 1) {
                    if (CustomerInfo.getSectionChooise()) {
                        isLookAt = true;
                        ib_lookat.setChecked(true);
                    } else {
                        isLookAt = false;
                        ib_lookat.setChecked(false);
                    }
                } else {
                    isLookAt = false;
                    ib_lookat.setChecked(false);
                }
                // Remembered so that other screens can return to the question that was last on
                // view.
                lookAtPosition = position;
				CrashApplication.changeSize(textSize);
				CrashApplication.changeCheckboxs(textSize);
				CrashApplication.changeRadioButtonSize(textSize);
				CrashApplication.changeWebViews(textSize);
				CrashApplication.changeWebViewsColor(nightMode);
				// Tells the adapter its data changed so the pager redraws after the font and color
				// helpers above were applied.
				viewPager.getAdapter().notifyDataSetChanged();

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在最后一题继续拖动时 直接交卷
                if (position == fragments.size() - 1) {
                    if (currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING && !isGoto) {
                        ib_submit.setChecked(true);
                        SubmitMode();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stored for onPageScrolled, which the ViewPager calls many times during one drag.
                currentPageScrollStatus = state;
            }
        });
    }

	/**
	 * Builds a new popup each time it is opened, so the text-size and color views below are
	 * replaced on every call. Outside touch plus a background drawable let a tap outside dismiss
	 * it, and the dismiss listener unchecks the more button to match.
	 */
	public void showMorePopupWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.popuwindowyd,null);
		popupWindowFirst = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		biaozhun = (TextView)contentView.findViewById(R.id.biaozhun);
		yejian = (TextView)contentView.findViewById(R.id.yejian);
		textSizeNormal = (TextView)contentView.findViewById(R.id.a);
		a_jia = (TextView)contentView.findViewById(R.id.ajia);
		a_jian = (TextView)contentView.findViewById(R.id.ajian);
		ClickListener clickListener = new ClickListener();
		textSizeNormal.setOnClickListener(clickListener);
		a_jian.setOnClickListener(clickListener);
		a_jia.setOnClickListener(clickListener);
		biaozhun.setOnClickListener(clickListener);
		yejian.setOnClickListener(clickListener);
		popupWindowFirst.setContentView(contentView);
		popupWindowFirst.setOutsideTouchable(true);
        Drawable win_bg = getResources().getDrawable(R.color.white);
		popupWindowFirst.setBackgroundDrawable(win_bg);
		// Anchored at the bottom left of frameLayout with no offset, spanning the full width.
		popupWindowFirst.showAtLocation(frameLayout, Gravity.LEFT|Gravity.BOTTOM,0,0);
		popupWindowFirst.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				more.setChecked(false);
			}
		});
	}
    //时间到，弹出框的点击
    public void DialogClick(){

        Button btnOK = (Button) layoutTime.findViewById(R.id.button_QuestionsMain_ok);
        if(isTime){
            btnOK.setText("提交");//提交试卷
        }
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_time.setChecked(false);
                if(!isTime){
                    // The chronometer base is rebuilt from the text on screen, so the count
                    // carries on from the shown value rather than from when it stopped.
                    ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
                    ch_time.start();
                    // A fresh layout is inflated into layoutTime so the next dialog does not reuse
                    // the view held by the dismissed one.
                    layoutTime = (RelativeLayout) inflater.inflate(
                            R.layout.questions_layout_time_dailog, null);
                    dialog.dismiss();
                }else{
                    //提交试卷
                    loader.showProgressDialog();
                    SubmitMode();
                    dialog.dismiss();
                }

            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (loader != null) {
            loader.dismissProgressDialog();
        }
        //若点了时间能弹出弹窗
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss(); //取消弹窗
        }
    }

    //提交模式
    public void SubmitMode() {
        isGoto = true;
       //保存试卷
        new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.submitPaper);
    }
    /**
     * Turns "m:ss" or "h:mm:ss" into milliseconds and returns elapsedRealtime minus that, so a
     * chronometer given this base shows the same elapsed time. Example: "12:30" is 750,000 ms. Any
     * other number of parts gives 0, so the base is simply now. Text that is not digits, such as
     * the "--:--" shown past 999 minutes, makes Integer.parseInt throw NumberFormatException.
     */
    private long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) { // 分 秒
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60
                    + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) { // 时  分 秒
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
                    + Integer.parseInt(timeArry[1]) * 1000 * 60
                    + Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }
    //开始请求数据
    public void getQuestionsData(){
        //显示加载框
        loader.showProgressDialog();
        switch (CustomerInfo.getQuestionsType()){
            case 1:  //章节练习
                this.type = CustomerInfo.getQuestionsType();
                this.chapterId = CustomerInfo.getChapterId();
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                this.sectionId = CustomerInfo.getLeafId();
                // Types 1 to 4 record which grade screen to show later; type 5 leaves the previous
                // value in CustomerInfo as it is.
                CustomerInfo.setShowGradeType(PaperResultType.ChapterPaper.getCode());
                new QuestionsAsyncTask(type.toString(), chapterId, null, null, null, subjectId, customerId,sectionId,viewPager).execute();
                break;
            case 2:  //历年真题
                this.type =  CustomerInfo.getQuestionsType();
                this.paperId = CustomerInfo.getPaperId();
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                CustomerInfo.setShowGradeType(PaperResultType.RealPaper.getCode());
                new QuestionsAsyncTask(type.toString(), null, paperId, null, null,subjectId, customerId, null,viewPager).execute();
                break;
            case 3:  //滚卷
                this.type =  CustomerInfo.getQuestionsType();
                this.terms = CustomerInfo.getScrollTerms();
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                CustomerInfo.setShowGradeType(PaperResultType.AutoPaper.getCode());
                new QuestionsAsyncTask(type.toString(),null,null,terms,null,subjectId,customerId ,null,viewPager).execute();
                break;
            case 4: // 考前押题
                this.type =  CustomerInfo.getQuestionsType();
                this.paperId = CustomerInfo.getPaperId();
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                CustomerInfo.setShowGradeType(PaperResultType.PayPaper.getCode());
                new QuestionsAsyncTask(type.toString(), null, paperId, null, null, subjectId, customerId, null,viewPager).execute();
                break;
            case 5:
                this.type = CustomerInfo.getQuestionsType();
                this.chapterId = CustomerInfo.getChapterId();
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                this.sectionId = CustomerInfo.getLeafId();
                new QuestionsAsyncTask(type.toString(), chapterId, null, null, null, subjectId, customerId,sectionId,viewPager).execute();
                break;
            case 7: //正式考卷-继续做题
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                // "-1" is sent as the paper id for the formal saved exam, while type 8 sends the
                // real paper id from CustomerInfo.
                this.paperId = "-1";
                loader.showProgressDialog();
                new ContinueDoExamAsyncTask().execute();
                break;
            case 8: //非正式考卷-继续做题
                this.subjectId = CustomerInfo.getSubjectId();
                this.customerId = CustomerInfo.getCustomerId();
                this.paperId = CustomerInfo.getPaperId();
                loader.showProgressDialog();
                new ContinueDoExamAsyncTask().execute();
                break;
        }
    }

    /**
     * Gives the answer sheet a new adapter over infos. A tap closes the sheet, shows the pages
     * again, clears isBlockBack and moves to the tapped question only if it is not already shown.
     */
    public void initGridView(List<QuestionsDataInfo>infos) {
        GridViewAdapter adapter = new GridViewAdapter(infos);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // layoutBlock, layoutViewPager and layoutSubmit are only looked up when the
                // answer-sheet button is pressed, so this handler relies on that button having
                // been used first.
                dtk.setVisibility(View.VISIBLE);
                layoutBlock.setVisibility(View.GONE);
                layoutViewPager.setVisibility(View.VISIBLE);
                ib_back.setVisibility(View.VISIBLE);
                layoutSubmit.setVisibility(View.GONE);
                isBlockBack = false;
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
    }

    /**
     * 得到没有做完的题的数量
     */
    public int getAnswersNoFinish(){
        Set<String>keys = QuestionsActivity.questionsAnswerMap.keySet();
        int size = 0;
        for (String key : keys) {
            String answerString = QuestionsActivity.questionsAnswerMap.get(key);
            if (answerString==null){
                size++;
            }
        }
        return size;
    }
    /**
     * total is in seconds. Example: 5400 gives timerMinutes = 90 and timerSeconds = 0.
     * Each tick takes off one second, borrowing a minute when seconds reach 0.
     */
    public void initTimerSubtract(long total) {
        timerMinutes = total / 60;
        timerSeconds = total % 60;
        ch_time.setVisibility(View.GONE);
        ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Runs once when the minutes and seconds run out. It stops the timer, shows a
                // dialog that cannot be cancelled, and sets isTime so the dialog's OK submits.
                if (timerMinutes <= 0 && timerSeconds <= 0) {
                    //考试时间结束
                    ch_time.stop();
                    ch_time.setText("00:00");
                    // The dialog cannot be cancelled, so the only way out is its OK button, which
                    // DialogClick turns into a submit because isTime is set right after.
                    inflater = LayoutInflater.from(ErrorQuestionQuestionsActivity.this);
                    layoutTime = (RelativeLayout) inflater.inflate(
                            R.layout.questions_layout_time_dailog, null);
                    ((TextView) layoutTime.findViewById(R.id.textview_QuestionsMain_rest))
                            .setText("时间到了，交卷查看成绩吧");
                    dialog = new AlertDialog.Builder(ErrorQuestionQuestionsActivity.this).create();
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setContentView(layoutTime);
                    DialogClick();
                    isTime = true;
                } else {
                    // Example with 90:00: seconds is 0, so minutes drops to 89 and seconds is set
                    // to 60 then 59, and the text becomes "89:59". At 0:01 the next tick gives
                    // 0:00, and the tick after that stops the timer and shows the dialog.
                    if (timerSeconds > 0) {
                        timerSeconds--;
                    } else if (timerSeconds <= 0) {
                        timerMinutes--;
                        timerSeconds = 60;
                        timerSeconds--;
                    }
                    refreshTimeLeft();
                }
            }
        });
    }

    /**
     * Counts up from the given minutes and seconds. Seconds may reach 60 and stay there for one
     * tick: 0:59 becomes seconds 60, shown as "1:00"; the next tick resets seconds to 1 and adds a
     * minute, giving "1:01".
     */
    public void initTimerAdded(long minutes, long seconds) {
        timerMinutes = minutes;
        timerSeconds = seconds;
        ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (timerSeconds == 60) {
                    timerSeconds = 0;
                    timerSeconds++;
                    timerMinutes++;
                } else {
                    // Past 999 minutes the counter stops advancing and shows "--:--" on every
                    // later tick.
                    if (timerMinutes > 999) {
                        ch_time.setText("--:--");
                        return;
                    }
                    timerSeconds++;
                }
                refreshTimeLeft();
            }
        });
    }

    /**
     * Writes the timer text; seconds equal to 60 is shown as the next whole minute. Examples: 5
     * and 7 give "5:07", 5 and 60 give "6:00", 12 and 30 give "12:30".
     */
    private void refreshTimeLeft() {
        //刷新计时显示
        if (timerSeconds == 60) {
            ch_time.setText((timerMinutes + 1) + ":00");
        } else {
            if (timerSeconds < 10)
                ch_time.setText(timerMinutes + ":0" + timerSeconds);
            else
                ch_time.setText(timerMinutes + ":" + timerSeconds);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSubmitFinish) {
            layoutSubmit.setVisibility(View.GONE);
            layoutViewPager.setVisibility(View.VISIBLE);
            ib_back.setVisibility(View.VISIBLE);
            layoutBlock.setVisibility(View.GONE);
            isSubmitFinish = false;
            // 计时开始
            ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
            ch_time.start();
        } else if (isBlockBack) {
            layoutBlock.setVisibility(View.GONE);
            layoutViewPager.setVisibility(View.VISIBLE);
            ib_back.setVisibility(View.VISIBLE);
            layoutSubmit.setVisibility(View.GONE);
            isBlockBack = false;
        } else {
            DialogHint();
        }

    }
    //退出提示
    public void DialogHint() {

        inflater = LayoutInflater.from(ErrorQuestionQuestionsActivity.this);
        dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
        ((TextView) dialogLayout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content)).setText("确定要退出，并保存本次练习？");
        hintDialog = new AlertDialog.Builder(ErrorQuestionQuestionsActivity.this).create();
        hintDialog.setCancelable(false);
        hintDialog.show();
        hintDialog.getWindow().setContentView(dialogLayout);

        //暂停倒计时
        ch_time.stop();

        Button btnCancel = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        btnCancel.setText("返回");
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
                hintDialog.dismiss();
                //返回没有走接口，那么恢复倒计时
                ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
                ch_time.start();
            }
        });

        Button btnOK = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_OK);
        btnOK.setText("确定");
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
                hintDialog.dismiss();
                isGoto = false;
                //暂时为保存试卷
                new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.tempSavePaper);
            }
        });

    }

    /**
     * After 300 ms moves the static viewPager one page on and tells QuestionsViewPagerFragment the
     * move was automatic. new Handler() binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread. On the last page setCurrentItem
     * has nowhere to go and the page stays.
     */
    public static void NextPage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                QuestionsViewPagerFragment.setNextPage(true);
            }
        }, 300);

    }


    /**
     * A Scroller that gives every ViewPager page move one fixed duration, whatever duration the
     * pager asks for.
     */
    public class ViewPagerScroller extends Scroller {
        /**
         * Stays 0 until setScrollDuration is called; initViews sets 700 ms before installing the
         * scroller.
         */
        private int mScrollDuration;

        public void setScrollDuration(int duration) {
            this.mScrollDuration = duration;
        }

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        /**
         * Puts this scroller into the ViewPager's private mScroller field by reflection. If the
         * field cannot be found or set, the stack trace is printed and the pager keeps its own
         * scroller and timing.
         */
        public void initViewPagerScroll(ViewPager viewPager) {
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(viewPager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes the question type introduction and shows the questions. typeIntroFragment must
     * have been added first.
     */
    private void hideTypeIntro() {
        // The intro is an android.app.Fragment, so it is removed through the framework fragment
        // manager, not the support manager that holds the question pages.
        getFragmentManager().beginTransaction()
                .remove(typeIntroFragment).commit();
        viewPager.setVisibility(View.VISIBLE);
    }
    /**
     * Sends a question's mark change to the markQuestions URL; the result is ignored and
     * doInBackground returns null whatever the server replies.
     */
    public class FlagAsyncTask extends AsyncTask<Object,Object,ReturnData>{

        private String customerId, examQuestionId,subjectId,mark;

        public FlagAsyncTask(String examQuestionId,String mark) {
            this.examQuestionId = examQuestionId;
            this.mark = mark;
        }

        @Override
        protected ReturnData doInBackground(Object... params) {

            // Customer and subject ids are read when the task runs, not when it is created.
            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();

            Map<String,Object>data = new HashMap<String, Object>();
            data.put("customerId",customerId);
            data.put("examQuestionId",examQuestionId);
            data.put("mark",mark);
            data.put("subjectId",subjectId);

            RequestUrl.sendData(GlobalProperty.markQuestions,data, ErrorQuestionQuestionsActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            // 用完就扔，不做判断
        }
    }

    // 提交或者保存试卷
    public class SubmitOrSavePaperAsyncTask extends AsyncTask<Object, Object, ReturnData> {

        /**
         * params[0] is the URL: submitPaper from SubmitMode or tempSavePaper from the exit prompt.
         * The same request body is used for both.
         */
        @Override
        protected ReturnData doInBackground(Object... params) {

            String resultId = CustomerInfo.getPaperResultId();
            String customerId = CustomerInfo.getCustomerId();
            // The current page index as text, which a later continue request returns as
            // recordLocation so the pager can reopen on it.
            String recordLocation = viewPager.getCurrentItem() + "";
            // Seconds on the timer, counting down or up. Example: 12 minutes and 30 seconds gives
            // 12 * 60 + 30 = 750.
            long realTime = timerMinutes * 60 + timerSeconds;
            List<Map<String, Object>> answerList = new ArrayList<Map<String, Object>>();

            // Only answered questions are sent; null values mark unanswered questions and are left
            // out. The answers come from QuestionsActivity's map.
            if (QuestionsActivity.questionsAnswerMap != null) {

                Set<String> keys = QuestionsActivity.questionsAnswerMap.keySet();
                for (String key : keys) {
                    String answer = QuestionsActivity.questionsAnswerMap.get(key);
                    if (answer != null) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("resultsubId", key);
                        map.put("answer", answer);
                        answerList.add(map);
                    }

                }
            }

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("resultId", resultId);
            data.put("customerId", customerId);
            data.put("realTime", realTime);
            data.put("answers", answerList);
            data.put("paperId", paperId);
            data.put("recordLocation", recordLocation);

            String result = RequestUrl.sendData(params[0], data, ErrorQuestionQuestionsActivity.this);
            ReturnData returnData = null;

            // A null result from sendData leaves returnData null, which onPostExecute reports as
            // "保存失败".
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
                    if (isGoto) {
                        // 积极鼓励模块
                        // 从本地得到做题的数量, 若没有则新增一份
                        Properties pro = GradeEncourage.getGradeNumber(ErrorQuestionQuestionsActivity.this);
                        // The count of submitted papers lives in a local Properties file; with no
                        // file yet it starts at "1". A file with an empty GradeNumber is left as
                        // it is.
                        if (pro != null) {
                            String gradeNumber = pro.getProperty("GradeNumber");
                            if (!TextUtils.isEmpty(gradeNumber)) {
                                // Example: a stored "4" is read, incremented and saved as "5". A
                                // value that is not an integer makes parseInt throw.
                                int number = Integer.parseInt(gradeNumber);
                                number++;
                                GradeEncourage.saveGradeNumber(ErrorQuestionQuestionsActivity.this, number + "");
                                System.out.println("~~~~~~~~~~~~number   " + number);
                            }

                        } else {

                            GradeEncourage.saveGradeNumber(ErrorQuestionQuestionsActivity.this, "1");
                        }
                        intent = new Intent(ErrorQuestionQuestionsActivity.this, GradeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        finish();
                        Toast.makeText(ErrorQuestionQuestionsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                    }

                }

            } else {
                Toast.makeText(ErrorQuestionQuestionsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
            isGoto = false;
            loader.dismissProgressDialog();
        }
    }

    /**
     * One listener for the toolbar buttons and the popup options, dispatched on the view id.
     */
    class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imagebutton_QuestionsMain_more://更多按钮
                    // The more button toggles the popup: open hides it, closed builds and shows a
                    // new one.
                    if (popupWindowFirst!=null && popupWindowFirst.isShowing()){
                        more.setChecked(false);
                        popupWindowFirst.dismiss();

                    }else {
                        more.setChecked(true);
                        showMorePopupWindow();
                    }
                    break;
				case R.id.tv_goback://返回
					// Leaves the answer sheet for the question pages and unchecks the answer-sheet
					// button; it relies on the answer-sheet button having looked up the three
					// layouts first.
					dtk.setVisibility(View.VISIBLE);
					layoutBlock.setVisibility(View.GONE);
					layoutViewPager.setVisibility(View.VISIBLE);
					ib_back.setVisibility(View.VISIBLE);
					layoutSubmit.setVisibility(View.GONE);
					isBlockBack = false;
					ib_block.setChecked(false);
					break;
				case R.id.ajia:
					 // Each size option stores textSize (18, 16 or 14) and pushes it to the
					 // CrashApplication text, checkbox, radio button and WebView helpers, then
					 // notifies the pager adapter.
					 textSize = 18;

					CrashApplication.changeSize(textSize);
					CrashApplication.changeCheckboxs(textSize);
					CrashApplication.changeRadioButtonSize(textSize);
					CrashApplication.changeWebViews(textSize);
					viewPager.getAdapter().notifyDataSetChanged();

					break;
				case R.id.a:
					textSize = 16;
					CrashApplication.changeSize(textSize);
					CrashApplication.changeCheckboxs(textSize);
					CrashApplication.changeRadioButtonSize(textSize);
					CrashApplication.changeWebViews(textSize);
					viewPager.getAdapter().notifyDataSetChanged();
					break;
				case R.id.ajian:
					textSize = 14;

					CrashApplication.changeSize(textSize);
					CrashApplication.changeCheckboxs(textSize);
					CrashApplication.changeRadioButtonSize(textSize);
					CrashApplication.changeWebViews(textSize);
					viewPager.getAdapter().notifyDataSetChanged();
					break;
				case R.id.yejian:
					// nightMode is kept so that onPageSelected applies night mode again to pages built
					// after this switch.
					nightMode = 1;
					titleBar.setBackgroundColor(Color.parseColor("#222222"));
					tv_flag.setTextColor(Color.parseColor("#999999"));
					tv_reminder1.setTextColor(Color.parseColor("#999999"));
					ib_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_button_night));
					textview_QuestionsMain_block.setTextColor(Color.parseColor("#999999"));
					textview_QuestionsMain_feedback.setTextColor(Color.parseColor("#999999"));
					ch_time.setTextColor(Color.parseColor("#999999"));
					textview_QuestionsMain_submit.setTextColor(Color.parseColor("#999999"));
					textview_QuestionsMain_more.setTextColor(Color.parseColor("#999999"));
					ib_flag.setBackgroundResource(R.drawable.start_button_n);
					ib_submit.setBackgroundResource(R.drawable.hand_button_n);
					ib_block.setBackgroundResource(R.drawable.answer_button_n);
					ib_lookat.setBackgroundResource(R.drawable.result_button_n);
					ib_time.setBackgroundResource(R.drawable.clock_button_n);
					more.setBackgroundResource(R.drawable.more_button_n);
					viewPager.setBackgroundColor(Color.parseColor("#282828"));
					CrashApplication.changeWebViewsColor(1);
					viewPager.getAdapter().notifyDataSetChanged();
					break;

				case R.id.biaozhun:
					nightMode = 0;
					titleBar.setBackgroundColor(getResources().getColor(R.color.title));
					tv_flag.setTextColor(Color.WHITE);
					tv_reminder1.setTextColor(Color.WHITE);
					textview_QuestionsMain_block.setTextColor(Color.WHITE);
					textview_QuestionsMain_feedback.setTextColor(Color.WHITE);
					ch_time.setTextColor(Color.WHITE);
					textview_QuestionsMain_submit.setTextColor(Color.WHITE);
					textview_QuestionsMain_more.setTextColor(Color.WHITE);
					ib_flag.setBackgroundResource(R.drawable.start_button);
					ib_submit.setBackgroundResource(R.drawable.hand_button);
					ib_block.setBackgroundResource(R.drawable.answer_button);
					ib_lookat.setBackgroundResource(R.drawable.result_button);
					ib_time.setBackgroundResource(R.drawable.clock_button);
					more.setBackgroundResource(R.drawable.more_button);
					ib_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_button));
					viewPager.setBackgroundColor(Color.WHITE);
					CrashApplication.changeWebViewsColor(0);
					viewPager.getAdapter().notifyDataSetChanged();
					break;
                case R.id.imageButton_QuestionsMain_back://返回
                    // 退出提示框
                    DialogHint();
                    break;

                case R.id.imagebutton_QuestionsMain_time://休息一下
                    ib_time.setChecked(true);
                    // 暂停计时
                    ch_time.stop();
                    inflater = LayoutInflater.from(ErrorQuestionQuestionsActivity.this);
                    layoutTime = (RelativeLayout) inflater.inflate(
                            R.layout.questions_layout_time_dailog, null);
                    ((TextView) layoutTime.findViewById(R.id.textview_QuestionsMain_rest))
                            .setText("休息一会儿");
                    dialog = new AlertDialog.Builder(ErrorQuestionQuestionsActivity.this)
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setContentView(layoutTime);
                    DialogClick();
                    break;

                case R.id.imagebutton_QuestionsMain_block://答题卡
                    // The three layouts are looked up here, and other handlers that show or hide
                    // them rely on this having run first.
                    layoutBlock = (LinearLayout) findViewById(R.id.QuestionsMain_block_layout);
                    layoutViewPager = (FrameLayout) findViewById(R.id.questionsMain_ViewPager_layout);
                    layoutSubmit = (LinearLayout) findViewById(R.id.QuestionsMain_submit_layout);

                    isBlockBack = true;
					dtk.setVisibility(View.GONE);
                    // The grid is rebuilt from infos each time so the cells show the answers
                    // stored so far.
                    initGridView(infos);
                    layoutBlock.setVisibility(View.VISIBLE);
                    layoutViewPager.setVisibility(View.GONE);
                    layoutSubmit.setVisibility(View.GONE);
                    ib_back.setVisibility(View.VISIBLE);
                    // isBlockBack was set true just above, so the new ib_back listener is always
                    // installed. It returns from the answer sheet while isBlockBack is true and
                    // shows the exit prompt otherwise.
                    if (isBlockBack) {

                        ib_back.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // 考试模式的答题卡状态跳回
                                if (!isBlockBack) {
                                    DialogHint();
                                } else {
									dtk.setVisibility(View.VISIBLE);
                                    layoutBlock.setVisibility(View.GONE);
                                    layoutViewPager.setVisibility(View.VISIBLE);
                                    ib_back.setVisibility(View.VISIBLE);
                                    layoutSubmit.setVisibility(View.GONE);
                                    isBlockBack = false;
                                    ib_block.setChecked(false);
                                }

                            }
                        });
                    }

                    break;

                case R.id.imagebutton_QuestionsMain_flag://标记
                    // Anything other than "-1" is shown as marked, so a press unmarks it; an
                    // unmarked question is marked with "1".
                    if (!"-1".equals(currentMark)) {
                        ib_flag.setChecked(false);
                        currentMark = "-1";
                        mark.put(currentExamQuestionid, "-1");
                        tv_flag.setText("未标记");
                        new FlagAsyncTask(currentExamQuestionid,"-1").execute();
                    } else {
                        currentMark = "1";
                        ib_flag.setChecked(true);
                        mark.put(currentExamQuestionid, "1");
                        tv_flag.setText("已标记");
                        new FlagAsyncTask(currentExamQuestionid,"1").execute();
                    }

                    break;

                // isGoto is set before SubmitMode so a success opens the grade screen; SubmitMode
                // also sets it.
                case R.id.imagebutton_QuestionsMain_submit://交卷
                    isGoto = true;
                    SubmitMode();
                    break;

                // Despite sitting on the analysis button, this opens CorrectionActivity for the
                // current question.
                case R.id.imagebutton_QuestionsMain_lookat://纠错
                    intent = new Intent(ErrorQuestionQuestionsActivity.this, CorrectionActivity.class);
                    startActivity(intent);
                    break;

                  default:
                    break;
            }
        }
    }
    /**
     * Page index recorded on each page change and after each load.
     */
    private int lookAtPosition = 0;//题目解析界面位置
    /**
     * Answer-sheet adapter: one numbered cell per question, filled when questionsAnswerMap holds
     * an answer for that question's id. A null list is replaced by an empty one, so the grid is
     * then simply empty.
     */
    class GridViewAdapter extends BaseAdapter {
        List<QuestionsDataInfo> info;

        public GridViewAdapter(List<QuestionsDataInfo> infos) {
            if (infos != null) {
                info = infos;
            } else {
                info = new ArrayList<QuestionsDataInfo>();
            }

        }

        @Override
        public int getCount() {

            return info.size();
        }

        @Override
        public Object getItem(int position) {

            return info.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; convertView is not reused.
            View v = LayoutInflater
                    .from(ErrorQuestionQuestionsActivity.this)
                    .inflate(
                            R.layout.questions_correction_block_gridview_item,
                            null);

            ImageView iv_block = (ImageView) v
                    .findViewById(R.id.imageView_QuestionsMain_block_gridview_sheet_side);
            TextView tv_number = (TextView) v
                    .findViewById(R.id.textView_QuestionsMain_block_gridview_sheet_side_number);
                //答题卡
            String key = info.get(position).getId();

            // Reads this class's questionsAnswerMap, keyed by getId(), not by the exam question id
            // used for marks.
            String answer = questionsAnswerMap.get(key);

            if (answer != null) {
                iv_block.setImageResource(R.drawable.option_checked_w);
                tv_number.setTextColor(Color.WHITE);
                    tv_number.setText((position + 1) + "");
            } else {
                iv_block.setImageResource(R.drawable.option_unchecked);
                tv_number.setTextColor(Color.BLACK);
                    tv_number.setText((position + 1) + "");
            }

            // The question number is parsed back from the cell text, so choise is position + 1.
            // Example: the third cell shows "3" and a tap moves the pager to index 2.
            final int choise = Integer.parseInt(tv_number.getText()
                    .toString());

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
					dtk.setVisibility(View.VISIBLE);
                    layoutBlock.setVisibility(View.GONE);
                    layoutViewPager.setVisibility(View.VISIBLE);
                    ib_back.setVisibility(View.VISIBLE);
                    layoutSubmit.setVisibility(View.GONE);
                    isBlockBack = false;

                    if (viewPager.getCurrentItem() != choise - 1) {// 如果点击的不是当前题目则跳转
                        Log.i("aaaa",choise+"点击了这个数字");
                        ib_block.setChecked(false);
                        viewPager.setCurrentItem(choise - 1);

                    }
                }
            });

            return v;
        }

    }

    /**
     * Builds the page for one question. QuestionsActivity overrides it to build answering pages.
     */
    protected android.support.v4.app.Fragment newPage(Context context, QuestionsDataInfo info, Integer number, Integer sum, Integer textSize) {
        return new ErrorAnalysisViewPagerFragment(context, info, number, sum, textSize);
    }

    /**
     * Serves pages from the fragments list; the list must be filled before the adapter is attached
     * to the pager.
     */
    class QuestionsMainViewPagerAdapter extends FragmentStatePagerAdapter {

        public QuestionsMainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    class QuestionsAsyncTask extends AsyncTask<String, Void, QuestionsData> {

        /**
         * The arguments are not stored; doInBackground reads the activity's fields, which
         * getQuestionsData sets before starting the task.
         */
        private QuestionsAsyncTask(String type, String chapterId, String paperId, String terms, String knowledge, String subjectId, String customerId, String sectionId, ViewPager mViewPager) {

        }

        @Override
        protected QuestionsData doInBackground(String... params) {
            // Posts the paper request to makePaper with the ids set by getQuestionsData. Ids the
            // chosen type does not use are left at their current field values, which may be null.
            // A null reply gives a null QuestionsData.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("type", type);
            data.put("chapterId", chapterId);
            data.put("paperId", paperId);
            data.put("terms", terms);
            data.put("knowledge", knowledge);
            data.put("subjectId", subjectId);
            data.put("customerId", customerId);
            data.put("sectionId", sectionId);
            data.put("product", "ksb");

            String result = RequestUrl.sendData(GlobalProperty.makePaper,data,ErrorQuestionQuestionsActivity.this);
            QuestionsData questionsData = null;

            if (result != null) {
                questionsData = FlagRecognitionJsonDataUtils.parseJson(result, QuestionsData.class);
            }
            return questionsData;
        }

        @Override
        protected void onPostExecute(QuestionsData result) {
            // On a 200 code with at least one question, it rebuilds every piece of shared state in
            // this order: result id, question list, answer map, marks, pages, answer sheet, timer,
            // then the pager or the question type intro. A null reply reports a network error; an
            // empty one reports no questions.
            if (result != null) {
                if (fragments != null) {
                    fragments.clear();
                }
                if (result.getC() == 200
                        && result.getData() != null
                        && result.getData().size() > 0) {
                    CustomerInfo.setPaperResultId(result.getPaperResultId());
                    infos = result.getData();
                    // Every question starts unanswered: each id is put with a null value.
                    questionsAnswerMap = new HashMap<String, String>();
                    currentExamQuestionid = infos.get(0).getExamQuestionid();
                    CustomerInfo.setExamQuestionId(currentExamQuestionid);
                    for (QuestionsDataInfo info : infos) {
                        questionsAnswerMap.put(info.getId(), null);
                    }
                    int sum = infos.size();

                    // 收藏标识 初始化
                    mark = new HashMap<String, String>();
                    for (int i = 0; i < sum; i++) {

                        // Pages are numbered from 1, and each gets the total. Example: with 20
                        // questions the first page gets 1 and 20.
                        fragments.add(newPage(getApplicationContext(),infos.get(i), (i + 1),
                                sum,textSize));
                        mark.put(infos.get(i).getExamQuestionid(),
                                infos.get(i).getMarkId());
                    }
                    currentExamQuestionid = infos.get(0)
                            .getExamQuestionid();

                    currentMark = mark.get(currentExamQuestionid);
                    if ("-1".equals(currentMark)){
                        ib_flag.setChecked(false);
                        tv_flag.setText("未标记");
                    }else {
                        ib_flag.setChecked(true);
                        tv_flag.setText("已标记");
                    }


                    initGridView(infos);

                    // Types 1 and 3 count up from zero; types 2 and 4 count down from
                    // getPaperTime() seconds. Type 5 gets no timer and the chronometer is not
                    // started. A paper time that is not a whole number makes Long.parseLong throw.
                    switch (CustomerInfo.getQuestionsType()) {

                        case 1://章节练习
                            initTimerAdded(0, 0);
                            ch_time.start();
                            break;
                        case 2://历年真题
                            initTimerSubtract(Long.parseLong(result.getPaperTime()));
                            ch_time.start();
                            break;
                        case 3://智能scroll组卷 时间 用时增加
                            initTimerAdded(0, 0);
                            ch_time.start();
                            break;
                        case 4://考前押题  扣除用时
                            initTimerSubtract(Long.parseLong(result.getPaperTime()));
                            ch_time.start();
                            break;

                    }
                    // With catalog entries the pager stays hidden and the question type intro is
                    // shown first; its onCreateView attaches the pager adapter, and a tap on it
                    // reveals the pager.
                    if (result.getPaperCatalogVos() != null) {

                        viewPager = (ViewPager) findViewById(R.id.vPager_QuestionsMain_content);
                        viewPager.setVisibility(View.GONE);
                        list = result.getPaperCatalogVos();
                        //等ViewPager完成布局后再添加题型介绍
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The intro is added only once the pager has a width; until then
                                // the same runnable is posted again every 1000 ms.
                                if (viewPager.getWidth() > 0){
                                    typeIntroFragment = new TypeIntroFragment();
                                    ErrorQuestionQuestionsActivity.this.getFragmentManager()
                                            .beginTransaction()
                                            .add(R.id.questionsMain_ViewPager_layout, typeIntroFragment)
                                            .commitAllowingStateLoss();
                                }else {

                                    handler.postDelayed(this,1000);
                                }
                            }
                        });
                    }else {
                        // With no intro the adapter is attached at once, and the analysis state is
                        // set as onPageSelected would set it for the first page.
                        QuestionsMainViewPagerAdapter pagerAdapter = new QuestionsMainViewPagerAdapter(
                                getSupportFragmentManager());

                        viewPager.setAdapter(pagerAdapter);

                        // 判断是否是章节练习
                        if (CustomerInfo.getQuestionsType() == 1) {
                            Log.i("aaa", CustomerInfo.getQuestionsType() + "\t\t" + CustomerInfo.getSectionChooise());
                            // 判断是否是顺序练习
                            if (CustomerInfo.getSectionChooise()) {
                                isLookAt = true;
                                ib_lookat.setChecked(true);
                            } else {
                                isLookAt = false;
                                ib_lookat.setChecked(false);
                            }

                        } else {
                            isLookAt = false;
                            ib_lookat.setChecked(false);
                        }
                        lookAtPosition = viewPager.getCurrentItem();
                    }
                }
                else {
                    // setFinish(true) is set before the no-content dialog in each failure branch.
                    CustomerInfo.setFinish(true);
                    new NoContentDialog(ErrorQuestionQuestionsActivity.this).showDialog("没有试题");
                }
            } else {
                CustomerInfo.setFinish(true);
                new NoContentDialog(ErrorQuestionQuestionsActivity.this).showDialog("网络异常");
            }

            // 关闭加载框
            loader.dismissProgressDialog();

        }
    }

    //继续考试试题
    class ContinueDoExamAsyncTask extends AsyncTask<String, Void, ReturnData> {

        /**
         * Loads a saved paper from continueDoExam with the subject, customer and paper ids set by
         * getQuestionsData. A null reply gives null, which onPostExecute reports as a network
         * error.
         */
        @Override
        protected ReturnData doInBackground(String... params) {

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("subjectId",subjectId);
            data.put("customerId",customerId);
            data.put("paperId",paperId);

            String result = RequestUrl.sendData(GlobalProperty.continueDoExam,data , ErrorQuestionQuestionsActivity.this);
            ReturnData returnData = null;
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
                    // The data part of the reply is parsed a second time into ContinueDoExamData,
                    // which carries the questions, saved answers, time, page and paper result
                    // type.
                    ContinueDoExamData continueDoExamData = FlagRecognitionJsonDataUtils.parseJson(result.getData(), ContinueDoExamData.class);
                    CustomerInfo.setPaperResultId(continueDoExamData.getPaperResultId());
                    infos = continueDoExamData.getPaperResult();
                    questionsAnswerMap = new HashMap<String, String>();
                    // An empty saved paper shows "没有试题", closes the loader and returns before any
                    // page or timer is set up.
                    if (infos != null && infos.size() > 0) {
                        currentExamQuestionid = infos.get(0).getExamQuestionid();
                        CustomerInfo.setExamQuestionId(currentExamQuestionid);
                    } else {
                        CustomerInfo.setFinish(true);
                        new NoContentDialog(ErrorQuestionQuestionsActivity.this).showDialog("没有试题");
                        loader.dismissProgressDialog();
                        return;
                    }
                    // A missing or empty customerAnswer is stored as null, so it counts as
                    // unanswered.
                    for (QuestionsDataInfo info : infos) {
                        if (TextUtils.isEmpty(info.getCustomerAnswer())){
                           questionsAnswerMap.put(info.getId(),null);
                        }else {

                            questionsAnswerMap.put(info.getId(), info.getCustomerAnswer());
                        }
                    }
                    int sum = infos.size();

                    // 收藏标识 初始化
                    mark = new HashMap<String, String>();
                    // Pages are added to fragments here without a clear first, so the list holds
                    // whatever it held before plus the saved paper's pages.
                    for (int i = 0; i < sum; i++) {
                        ErrorQuestionQuestionsActivity.this.fragments.add(newPage(ErrorQuestionQuestionsActivity.this, infos.get(i), (i + 1),
                                sum,textSize));
                        mark.put(infos.get(i).getExamQuestionid(),infos.get(i).getMarkId());
                    }

                    currentExamQuestionid = infos.get(0)
                            .getExamQuestionid();

                    currentMark = mark.get(currentExamQuestionid);
                    if ("-1".equals(currentMark)){
                        ib_flag.setChecked(false);
                        tv_flag.setText("未标记");
                    }else {
                        ib_flag.setChecked(true);
                        tv_flag.setText("已标记");
                    }

                    QuestionsMainViewPagerAdapter pagerAdapter = new QuestionsMainViewPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // Keeps two pages on each side of the current one alive in the pager.
                    viewPager.setOffscreenPageLimit(2); // 预加载
                    // 判断是否是章节练习
                    if (CustomerInfo.getQuestionsType() == 1) {
                        Log.i("aaa", CustomerInfo.getQuestionsType() + "\t\t" + CustomerInfo.getSectionChooise());
                        // 判断是否是顺序练习
                        if (CustomerInfo.getSectionChooise()) {
                            isLookAt = true;
                            ib_lookat.setChecked(true);
                        } else {
                            isLookAt = false;
                            ib_lookat.setChecked(false);
                        }

                    } else {
                        isLookAt = false;
                        ib_lookat.setChecked(false);
                    }
                    lookAtPosition = viewPager.getCurrentItem();
                    initGridView(infos);
                    // For types 1 to 4 the timer works as for a new paper, except that types 2 and
                    // 4 count down from the saved realTime instead of the paper time.
                    switch (CustomerInfo.getQuestionsType()) {

                        case 1://章节练习
                            initTimerAdded(0, 0);
                            ch_time.start();
                            break;
                        case 2://历年真题
                            initTimerSubtract(Long.parseLong(continueDoExamData.getRealTime()));
                            ch_time.start();
                            break;
                        case 3://智能scroll组卷
                            initTimerAdded(0, 0);
                            ch_time.start();
                            break;
                        case 4://考前押题
                            initTimerSubtract(Long.parseLong(continueDoExamData.getRealTime()));
                            ch_time.start();
                            break;

                        case 7://正式考试-继续做题
                            // valueOf needs getPaperResultType() to be one of the PaperResultType
                            // constant names exactly; any other string throws
                            // IllegalArgumentException.
                            CustomerInfo.setShowGradeType(PaperResultType.valueOf(continueDoExamData.getPaperResultType()).getCode());
                            if (CustomerInfo.getShowGradeType().equals(PaperResultType.ChapterPaper.getCode())||CustomerInfo.getShowGradeType().equals(PaperResultType.AutoPaper.getCode())) {
                                // Section and scroll papers resume counting up from the saved
                                // seconds. Example: realTime 750 gives 750 / 60 = 12 minutes and
                                // 750 % 60 = 30 seconds, shown as "12:30" after the first tick.
                                // Topic and pay papers count down from realTime, which
                                // SubmitOrSavePaperAsyncTask saved as the time left.
                                initTimerAdded(Long.parseLong(continueDoExamData.getRealTime()) / 60, Long.parseLong(continueDoExamData.getRealTime()) % 60);
                                ch_time.start();
                            }else if (CustomerInfo.getShowGradeType().equals(PaperResultType.RealPaper.getCode())||CustomerInfo.getShowGradeType().equals(PaperResultType.PayPaper.getCode())){

                                initTimerSubtract(Long.parseLong(continueDoExamData.getRealTime()));
                                ch_time.start();

                            }
                            break;
                        case 8://非正式考试-继续做题
                            CustomerInfo.setShowGradeType(PaperResultType.valueOf(continueDoExamData.getPaperResultType()).getCode());
                            if (CustomerInfo.getShowGradeType().equals(PaperResultType.ChapterPaper.getCode())||CustomerInfo.getShowGradeType().equals(PaperResultType.AutoPaper.getCode())) {
                                initTimerAdded(Long.parseLong(continueDoExamData.getRealTime()) / 60, Long.parseLong(continueDoExamData.getRealTime()) % 60);
                                ch_time.start();
                            }else if (CustomerInfo.getShowGradeType().equals(PaperResultType.RealPaper.getCode())||CustomerInfo.getShowGradeType().equals(PaperResultType.PayPaper.getCode())){

                                initTimerSubtract(Long.parseLong(continueDoExamData.getRealTime()));
                                ch_time.start();
                            }
                            break;
                    }
                    // Reopens on the page index that was saved as recordLocation.
                    viewPager.setCurrentItem(continueDoExamData.getRecordLocation());
                } else {
                    CustomerInfo.setFinish(true);
                    new NoContentDialog(ErrorQuestionQuestionsActivity.this).showDialog("您没有保存过试题");
                }
            } else {
                CustomerInfo.setFinish(true);
                new NoContentDialog(ErrorQuestionQuestionsActivity.this).showDialog("网络异常");
            }
            loader.dismissProgressDialog();
        }
    }


    /**
     * Maps each paper result type to the code it is compared with for the grade screen.
     * getCode is private, but the outer class can still call it.
     */
    public enum PaperResultType {
        /**
         * The grade type stored in CustomerInfo is compared by these codes, and
         * ContinueDoExamAsyncTask finds a constant from the server's type name through valueOf.
         */
        ChapterPaper("TYPE_SECTION"),       // 章节公卷
        RealPaper("TYPE_TOPIC"),            // 真题公卷
        PayPaper("TYPE_PAY"),               // 付费公卷
        AutoPaper("TYPE_SCROLL");          // 自动公卷

        private String code;

        private PaperResultType(String code) {
            this.code = code;
        }

        private String getCode() {
            return code;
        }

    }

    /**
     * Pairs each paper kind with a Chinese display title, read through getChineseName.
     */
    public enum ExamTitleType {
        ChapterPaper("章节练习"),       // 章节公卷
        RealPaper("历年真题"),            // 真题公卷
        AutoPaper("智能组卷"),           // 自动公卷
        PayPaper("考前押题");             // 付费公卷
        private String chineseName;             // 中文解释

        private ExamTitleType(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getChineseName() {
            return chineseName;
        }

    }

	/**
	 * Intro screen listing the paper's question types; it is added over the pager once the pager
	 * has been laid out and removed by a tap.
	 */
	public class TypeIntroFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// The pager adapter is attached here, while the pager is still hidden, so the pages
			// are ready once hideTypeIntro makes it visible.
			QuestionsMainViewPagerAdapter pagerAdapter = new QuestionsMainViewPagerAdapter(
					getSupportFragmentManager());

			viewPager.setAdapter(pagerAdapter);
			viewPager.setVisibility(View.GONE);
			// 导入布局
			View view = inflater.inflate(R.layout.type_list, null);
			listJieshao = (ListView) view.findViewById(R.id.list_jieshao);
			adapter = new MyListAdapter(list);
			// The list is disabled so touches go to the surrounding view, whose click closes the
			// intro.
			listJieshao.setEnabled(false);
			listJieshao.setAdapter(adapter);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideTypeIntro();
				}
			});
			return view;
		}

	}
    //  题型介绍列表模块
    class MyListAdapter extends BaseAdapter {
        /**
         * Catalog entries from the paper response; getCount calls size on it, so it must not be
         * null when the list is shown.
         */
        List<TiXingJieShao> list;

        public MyListAdapter(List<TiXingJieShao> list) {

            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Builds a new row each time from the catalog title and the getMask() text of that
            // entry.
            View view = LayoutInflater.from(ErrorQuestionQuestionsActivity.this).inflate(
                    R.layout.list_jieshao, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.type = (TextView) view.findViewById(R.id.list_type);
            mHolder.mask = (TextView) view.findViewById(R.id.list_mask);
            mHolder.type.setText(list.get(position).getPaperCatalogTitle());
            mHolder.mask.setText(list.get(position).getMask());
            return view;

        }

        /**
         * Only groups the two views within one getView call; it is not stored on the row.
         */
        class ViewHolder {
            private TextView type;
            private TextView mask;
        }

    }
	/**
	 * Views inside the popup, set again each time showMorePopupWindow builds a new popup, so they
	 * always refer to the latest popup.
	 */
	private TextView biaozhun;
	private TextView yejian;
	private TextView a_jia;
	private TextView a_jian;


}
