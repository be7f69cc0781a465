/*
 * Builds one page of an answer-review pager: the question number out of the total, the question
 * stem, the correct answer, the user's answer coloured by result, the options drawn with right,
 * wrong or neutral icons, the analysis, the knowledge point and the average error rate. The
 * four-argument constructor keeps the question data both in fields and in the arguments, and
 * onCreate reads them back when the page was rebuilt through the empty constructor. onCreateView
 * inflates the layout, initViews binds its fixed views and initDatas fills them from the question
 * data and adds the dynamic option views. Each text view, checkbox, radio button and web view it
 * builds is passed to CrashApplication, and one static text size is shared by all pages.
 */
package com.sylera.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.AnalysisDataInfo;
import com.sylera.data.AnalysisDataVos;
import com.sylera.method.WebViewUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.HtmlTextUtlis;

import java.util.List;

public class AnalysisViewPagerFragment extends Fragment {
	private Context context;
	private View view;
	
	private TextView tv_ExamQuestionType;
	private TextView tv_CurrentNumber;
	private TextView tv_CompletedSum;
	private TextView tv_ExamQuestionTitle;
	private TextView tv_Answer;
	private TextView tv_Knowledge;
	private TextView tv_Statistics;
	private TextView tv_Analysis;
	private TextView tv_CustomerAnswer;
	/**
	 * Container for the views added at run time: only set for questions that are not AskQuestion,
	 * and filled in order with the material's type label and sub-question web view (material
	 * questions only), then the option buttons.
	 */
	private ViewGroup viewGroupAnswer;
	private TextView tv_AskQuestion;
	/**
	 * Total question count, shown after the slash as "/N题".
	 */
	private Integer sum;

	/**
	 * Position of this question, shown before the total.
	 */
	private Integer number;
	private AnalysisDataInfo info;
	/**
	 * Options of the question, read from info only on the non-AskQuestion path.
	 */
	private List<AnalysisDataVos> vos;
	/**
	 * Static, so one value is shared by every page; it is read only while a page builds its views.
	 */
	private static Integer textSize = 16;
	
	public AnalysisViewPagerFragment() {
		super();
	}
	
	/**
	 * info, number and sum are also kept in the arguments, so a page the system recreates through
	 * the no-argument constructor reads them back in onCreate; context then falls back to
	 * getActivity().
	 */
	public AnalysisViewPagerFragment(Context context,AnalysisDataInfo info,Integer number,Integer sumQuestion) {
		super();
		this.context = context;
		this.info = info;
		this.number = number;
		this.sum = sumQuestion;
		// number and sumQuestion must not be null, because putInt unboxes them to int.
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		args.putInt("number", number);
		args.putInt("sum", sumQuestion);
		setArguments(args);
	}

	/**
	 * Sets the shared text size used by every page created after the call.
	 * Pages already built keep their old size.
	 */
	public static void setTextSize(Integer textSize){
		AnalysisViewPagerFragment.textSize = textSize;
		
	}

	/**
	 * Only passes the bundle on to Fragment.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null info means the page was made by the empty constructor, so the values come from
		// the arguments; this needs arguments set by the four-argument constructor, and getInt
		// yields 0 for a missing key.
		if (info == null) {
			info = (AnalysisDataInfo) getArguments().getSerializable("info");
			number = getArguments().getInt("number");
			sum = getArguments().getInt("sum");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the returned view itself; container only
		// supplies layout parameters. initViews must run before initDatas, which uses the bound
		// fields.
		view = inflater.inflate(R.layout.analysis_viewpager_item, container,false);
		initViews();
		initDatas();
		return view;
	}
	/**
	 * Looks up the layout's fixed views into fields; view must already hold the inflated layout.
	 */
	public void initViews(){
		tv_ExamQuestionType = (TextView) view.findViewById(R.id.textView_analysis_vPager_examQuestionType);
		tv_CurrentNumber = (TextView) view.findViewById(R.id.textView_analysis_vPager_currentNumber);
		tv_CompletedSum = (TextView) view.findViewById(R.id.textView_analysis_vPager_CompletedSum);
		tv_ExamQuestionTitle = (TextView) view.findViewById(R.id.WebView_analysis_vPager_examQuestionTitle);
		tv_Answer = (TextView) view.findViewById(R.id.textview_analysis_answer);
		tv_CustomerAnswer = (TextView) view.findViewById(R.id.textview_analysis_customer_answer);
		tv_AskQuestion = (TextView) view.findViewById(R.id.WebView_analysis_vPager_AskQuestion);
		tv_Analysis = (TextView) view.findViewById(R.id.WebView_analysis_analysis);
		tv_Knowledge = (TextView) view.findViewById(R.id.textView_analysis_knowledge);
		tv_Statistics = (TextView) view.findViewById(R.id.textView_analysis_statistics);
	}
	
	public void initDatas(){
		// After a rebuild the context field is empty, so the hosting activity is used for creating
		// views and loading HTML.
		if (context == null) {			
			context = getActivity();
		}
		// Above API 8, the calling thread gets a StrictMode policy that permits every operation,
		// so disk or network work done while this page is built is not flagged; the policy stays
		// on that thread afterwards.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
	    {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	                .permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		// number and sum are never null after onCreate, since they come from the constructor or
		// from getInt.
		tv_CurrentNumber.setText(number.toString());
		tv_CompletedSum.setText("/"+sum.toString()+"题");
		CrashApplication.addTextView(tv_CompletedSum);
		CrashApplication.addTextView(tv_CurrentNumber);
		// info.getExamQuestionType() must not be null here. For AskQuestion the answer,
		// user-answer and divider views are hidden, and the reference answer goes into the
		// separate AskQuestion block, which is made visible.
		if (info.getExamQuestionType().equals("AskQuestion")) {
			//问答题
			//题目
			tv_ExamQuestionTitle.setText(HtmlTextUtlis.getHtmlImg(context, info.getExamQuestionTitle()+info.getImgUrl()));
			CrashApplication.addTextView(tv_ExamQuestionTitle);
			//试题类型
			tv_ExamQuestionType.setText("【"+QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+"】");
			tv_ExamQuestionType.setTextSize(textSize);
			CrashApplication.addTextView(tv_ExamQuestionType);
			// The text size is set although the view is hidden, so it is already right if the view
			// is shown later.
			tv_Answer.setVisibility(View.GONE);
			tv_Answer.setTextSize(textSize);
			tv_CustomerAnswer.setVisibility(View.GONE);
			tv_CustomerAnswer.setTextSize(textSize);
			LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.layout_analysis_line);
			lineLayout.setVisibility(View.GONE);
			LinearLayout answerLayout = (LinearLayout) view.findViewById(R.id.layout_analysis_AskQuestion);
			tv_AskQuestion.setText(HtmlTextUtlis.getHtmlImg(context, info.getAnswer()));
			CrashApplication.addTextView(tv_AskQuestion);
			answerLayout.setVisibility(View.VISIBLE);
		}else {
			//非问答题
			viewGroupAnswer = (ViewGroup) view.findViewById(R.id.layout_analysis_answer);
			// getMaterialType() must not be null; a non-empty value selects the material layout,
			// in which the material text fills the title view and the sub-question stem goes into
			// a WebView built at textSize.
			if (!info.getMaterialType().equals("")) {
				//材料题
				TextView tv_CrossheadType = new TextView(context);
				CrashApplication.addTextView(tv_CrossheadType);
				//材料题干
				tv_ExamQuestionTitle.setText(HtmlTextUtlis.getHtmlImg(context, info.getMaterial()));
				CrashApplication.addTextView(tv_ExamQuestionTitle);
				tv_CrossheadType.setTextSize(textSize);
				CrashApplication.addTextView(tv_CrossheadType);
				tv_CrossheadType.setTextColor(Color.parseColor("#666666"));
				viewGroupAnswer.addView(tv_CrossheadType);
				//材料子题
				WebView webViewCrosshead = WebViewUtils.createWebView(context, info.getExamQuestionTitle(), info.getImgUrl(), textSize);
				CrashApplication.addwebViews(webViewCrosshead);
				viewGroupAnswer.addView(webViewCrosshead);
				
				//试题类型
				if (!info.getMaterialType().equals("Material")) {
					tv_ExamQuestionType.setText("【"+QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getMaterialType()).getChineseName()+"】");
					tv_CrossheadType.setVisibility(View.GONE);
				} else {
					tv_ExamQuestionType.setText("【材料】");
					tv_CrossheadType.setText("【"+QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+"】");
				}
			} else {
				//普通题目
				tv_ExamQuestionTitle.setText(HtmlTextUtlis.getHtmlImg(context, info.getExamQuestionTitle()+info.getImgUrl()));
				//试题类型
				tv_ExamQuestionType.setText("【"+QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+"】");
			}			
			// Registered here for both the material and the ordinary branch.
			CrashApplication.addTextView(tv_ExamQuestionTitle);
			CrashApplication.addTextView(tv_ExamQuestionType);
			//正确答案
			tv_Answer.setText(TextUtils.concat("正确答案：", HtmlTextUtlis.getHtmlImg(context, info.getAnswer())));
			CrashApplication.addTextView(tv_Answer);
			//客户答案
			if (info.getResult().equals("Unfinished")) {
				tv_CustomerAnswer.setText("您的答案："+"空");
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.red));
			}else if (!info.getResult().equals("Right")) {
				tv_CustomerAnswer.setText("您的答案："+info.getCustomerAnswer());
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.red));
			}else {
				tv_CustomerAnswer.setText("您的答案："+info.getCustomerAnswer());	
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.green));
			}
			CrashApplication.addTextView(tv_CustomerAnswer);

			// vos must not be null on the option paths below, where its size drives the loops.
			vos = info.getVos();
			DisplayMetrics metric = new DisplayMetrics();  
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	        
	        Log.i("xxxx", "\t\t" +info.getMaterialType());

	        
	        // Questions of type "BO" get no option buttons; valueOf is reached only for the other
	        // types.
	        if (!"BO".equals(info.getExamQuestionType())) {
			
			// The three multi-answer type names get CheckBoxes that can show several marked
			// letters; every other type gets RadioButtons.
			if (QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName().equals("不定项")
					|| "多选题".equals(QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()) 
					|| "X型题".equals(QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName())
					) {
				
				// Null option titles and image URLs are replaced by empty strings in the option
				// objects themselves, so later readers of info see them too.
				for (int i = 0; i < vos.size(); i++) {	
					if(vos.get(i).getExamQuestionOptionTitle() == null)
						vos.get(i).setExamQuestionOptionTitle("");
					if(vos.get(i).getOptionImgUrl() == null)
						vos.get(i).setOptionImgUrl("");
					CheckBox button = new CheckBox(context);
					button.setFocusable(false);
					button.setText(HtmlTextUtlis.getHtmlImg(context, vos.get(i).getExamQuestionOptionTitle()));
					button.setTextColor(Color.parseColor("#7D7D7D"));
					button.setTextSize(textSize);
					// The letter is found with contains, tested in order A to E, and the first
					// match wins; an option name holding none of A to E keeps the default checkbox
					// icon.
					if (vos.get(i).getExamQuestionOptionName().contains("A")) {
						if (info.getCustomerAnswer().contains("A")) {
							// An option the user picked is shown as right when it is part of the
							// correct answer and as wrong otherwise. For example, answer "ACD" with
							// correct "AC" marks A and C right and D wrong. An unpicked option that
							// is part of the correct answer is also drawn as right.
							if(info.getAnswer().contains("A")){
								button.setButtonDrawable(R.drawable.checkbox_a_r);
							}else{
								button.setButtonDrawable(R.drawable.checkbox_a_w);					
							}
						}else if(info.getAnswer().contains("A")) {
							button.setButtonDrawable(R.drawable.checkbox_a_r);
						}else {
							button.setButtonDrawable(R.drawable.checkbox_a_n);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("B")) {
						if (info.getCustomerAnswer().contains("B")) {
							if(info.getAnswer().contains("B")){
								button.setButtonDrawable(R.drawable.checkbox_b_r);
							}else{
								button.setButtonDrawable(R.drawable.checkbox_b_w);
							}
						}else if(info.getAnswer().contains("B")) {
							button.setButtonDrawable(R.drawable.checkbox_b_r);
						}else {
							button.setButtonDrawable(R.drawable.checkbox_b_n);
						}	
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("C")) {
						if (info.getCustomerAnswer().contains("C")) {
							if(info.getAnswer().contains("C")){
								button.setButtonDrawable(R.drawable.checkbox_c_r);
							}else{
								button.setButtonDrawable(R.drawable.checkbox_c_w);
							}
						}else if(info.getAnswer().contains("C")) {
							button.setButtonDrawable(R.drawable.checkbox_c_r);
						}else {
							button.setButtonDrawable(R.drawable.checkbox_c_n);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("D")) {
						if (info.getCustomerAnswer().contains("D")) {
							if(info.getAnswer().contains("D")){
								button.setButtonDrawable(R.drawable.checkbox_d_r);
							}else{
								button.setButtonDrawable(R.drawable.checkbox_d_w);
							}
						}else if(info.getAnswer().contains("D")) {
							button.setButtonDrawable(R.drawable.checkbox_d_r);
						}else {
							button.setButtonDrawable(R.drawable.checkbox_d_n);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("E")) {
						if (info.getCustomerAnswer().contains("E")) {
							if(info.getAnswer().contains("E")){
								button.setButtonDrawable(R.drawable.checkbox_e_r);
							}else{	
								button.setButtonDrawable(R.drawable.checkbox_e_w);	
							}
						}else if(info.getAnswer().contains("E")) {
							button.setButtonDrawable(R.drawable.checkbox_e_r);	
						}else {
							button.setButtonDrawable(R.drawable.checkbox_e_n);
						}
						
					}
					// Each option is registered and appended after any material views, so options
					// follow the list order of vos.
					CrashApplication.addCheckbox(button);
					viewGroupAnswer.addView(button);
				}
				
			}else {
				Log.i("wenTAG", info.getExamQuestionType());
				// Single-answer path, also used for any type not covered by the multi-answer
				// names.
				for (int i = 0; i < vos.size(); i++) {
					if(vos.get(i).getExamQuestionOptionTitle() == null)
						vos.get(i).setExamQuestionOptionTitle("");
					if(vos.get(i).getOptionImgUrl() == null)
						vos.get(i).setOptionImgUrl("");
					RadioButton button = new RadioButton(context);				
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes pixels, so the 20 px gap between options is not scaled by
					// screen density.
					layoutParams.setMargins(0, 20, 0, 0);
					button.setLayoutParams(layoutParams);
					button.setFocusable(false);
					button.setText(HtmlTextUtlis.getHtmlImg(context, vos.get(i).getExamQuestionOptionTitle()));
					button.setTextColor(Color.parseColor("#666666"));
					button.setTextSize(textSize);
					if (vos.get(i).getExamQuestionOptionName().contains("A")) {
						// A counts as picked only when the whole user answer equals "A".
						if (info.getCustomerAnswer().equals("A")) {
							if(info.getCustomerAnswer().contains(info.getAnswer())){
								button.setButtonDrawable(R.drawable.option_a_r);
							}else{
								button.setButtonDrawable(R.drawable.option_a_w);					
							}
						}else if(info.getAnswer().contains("A")) {
							button.setButtonDrawable(R.drawable.option_a_r);
						}else {
							button.setButtonDrawable(R.drawable.option_a);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("B")) {
						// A picked option is drawn right when the user's answer contains the
						// correct answer, else wrong; an unpicked option inside the correct answer
						// is drawn right. Example: user "C", correct "B" gives option C the wrong
						// icon and option B the right icon.
						if (info.getCustomerAnswer().contains("B")) {
							if(info.getCustomerAnswer().contains(info.getAnswer())){
								button.setButtonDrawable(R.drawable.option_b_r);
							}else{
								button.setButtonDrawable(R.drawable.option_b_w);
							}
						}else if(info.getAnswer().contains("B")) {
							button.setButtonDrawable(R.drawable.option_b_r);
						}else {
							button.setButtonDrawable(R.drawable.option_b);
						}	
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("C")) {
						if (info.getCustomerAnswer().contains("C")) {
							if(info.getCustomerAnswer().contains(info.getAnswer())){
								button.setButtonDrawable(R.drawable.option_c_r);
							}else{
								button.setButtonDrawable(R.drawable.option_c_w);
							}
						}else if(info.getAnswer().contains("C")) {
							button.setButtonDrawable(R.drawable.option_c_r);
						}else {
							button.setButtonDrawable(R.drawable.option_c_n);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("D")) {
						if (info.getCustomerAnswer().contains("D")) {
							if(info.getCustomerAnswer().contains(info.getAnswer())){
								button.setButtonDrawable(R.drawable.option_d_r);
							}else{
								button.setButtonDrawable(R.drawable.option_d_w);
							}
						}else if(info.getAnswer().contains("D")) {
							button.setButtonDrawable(R.drawable.option_d_r);
						}else {
							button.setButtonDrawable(R.drawable.option_d_n);
						}
						
					} else if(vos.get(i).getExamQuestionOptionName().contains("E")) {
						if (info.getCustomerAnswer().contains("E")) {
							if(info.getCustomerAnswer().contains(info.getAnswer())){
								button.setButtonDrawable(R.drawable.option_e_r);
							}else{	
								button.setButtonDrawable(R.drawable.option_e_w);	
							}
						}else if(info.getAnswer().contains("E")) {
							button.setButtonDrawable(R.drawable.option_e_r);	
						}else {
							button.setButtonDrawable(R.drawable.option_e_n);
						}
						
					}
					// Registered and appended in list order, as in the checkbox loop.
					CrashApplication.addRadioButton(button);
					viewGroupAnswer.addView(button);
				}
			}
		 
	        }
			
		}
		// Runs for every question type; a null analysis image adds nothing to the analysis text.
		tv_Analysis.setText(HtmlTextUtlis.getHtmlImg(context, info.getAnalysis()+(info.getAnalysisImg() == null ? "" : info.getAnalysisImg())));
		CrashApplication.addTextView(tv_Analysis);
		tv_Knowledge.setText(info.getKnowledge());
		tv_Knowledge.setTextSize(textSize);
		CrashApplication.addTextView(tv_Knowledge);
		// Shows the rate as given, e.g. an error rate of 35 reads 平均错误率35%.
		tv_Statistics.setText("平均错误率"+info.getErrorRate()+"%");
		tv_Statistics.setTextSize(textSize);
		CrashApplication.addTextView(tv_Statistics);
	}

	/**
	 * Returns the question this page was built from, or the one last given to setInfo.
	 */
	public AnalysisDataInfo getInfo() {
		return info;
	}

	/**
	 * Views already built are not refreshed; a value set before onCreate makes onCreate skip
	 * reading the arguments.
	 */
	public void setInfo(AnalysisDataInfo info) {
		this.info = info;
	}
}
