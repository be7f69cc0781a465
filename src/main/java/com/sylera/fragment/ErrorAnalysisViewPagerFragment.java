/*
 * Shows one question on a page of an error-review pager and reveals its answer analysis as soon as
 * the user picks an option. The page data comes from the constructor, or from the argument bundle
 * in onCreate after the system rebuilds the page. onCreateView inflates the layout, and
 * onActivityCreated fills the header and the stem or material, then builds one clickable row per
 * option: radio buttons for single-answer types and check boxes for multi-answer types. Each row
 * click writes the current selection into ErrorQuestionQuestionsActivity.questionsAnswerMap under
 * the question id and calls lookAtAnswer. lookAtAnswer restyles every option as right or wrong and
 * fills in the answer, analysis, knowledge point and error rate. Created views are registered with
 * CrashApplication.
 */
package com.sylera.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.ErrorQuestionQuestionsActivity;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.data.QuestionsDataOptions;
import com.sylera.method.QuestionsViewPagerControl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.HtmlTextUtlis;

import java.util.ArrayList;
import java.util.List;

public class ErrorAnalysisViewPagerFragment extends Fragment {

	public TextView tv_type; // 类型
	public View view;
	public TextView tv_number; // 第几题
	public TextView tv_sum; // 总数
	public TextView tv_title;
	public LinearLayout layoutLine;
	public LinearLayout layoutAnswer;
	public LinearLayout layoutAskQuestion;
	public TextView tv_AskQuestion;
	public TextView tv_analysis;// 解释
	public LinearLayout mLayoutGroup;// 装有checkbox等的线性布局
	public LinearLayout answerLayout;
	public TextView tv_knowledge;// 考点
	public TextView tv_statistics; // 错误率
	public TextView tv_answer;
	private QuestionsDataInfo info;
	private List<QuestionsDataOptions> options;// 选项集合
	/**
	 * Static, so one value is shared by every page of this class; it is only read and written
	 * through isNextPage and setNextPage.
	 */
	private static boolean isNextPage = true;
	private Integer number = 0;
	private Integer sum = 0;
	private Button isShow_bt;
	/**
	 * Material toggle state: 1 means the title is shown and -1 means it is hidden. It starts at 1,
	 * so the first button click hides the title.
	 */
	private int isShow = 1;
	private Integer textSize = 16;
	private Context context;
	/**
	 * checkBoxs and answers are parallel lists: answers at index i holds the option name of
	 * checkBoxs at index i. Both are filled in option order, so a combined answer always follows
	 * display order; checking C and then A still yields "AC".
	 */
	final List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	final List<String> answers = new ArrayList<String>();
	final List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Filled only for single-answer types, while checkBoxs is filled only for multi-answer types,
	 * so at most one of the two lists is non-empty on a page.
	 */
	final List<RadioButton> radioButtons = new ArrayList<RadioButton>();

	/**
	 * 考试题目类型
	 */
	public enum ExamQuestionType {
		/**
		 * Looked up with valueOf, so a type string from the data must match a constant name
		 * exactly; "A1" maps to A1, and an unknown name throws IllegalArgumentException.
		 */
		SingleChoice("单选题"), MultiChoice("多选题"), UndefinedChoice("不定项"), TrueOrFalse(
				"判断题"), AskQuestion("问答题"), AskCalculation("计算题"), Material(
				"材料"), A1("A1型题"), A2("A2型题"), A3("A3型题"), A4("A4型题"), B1("B1型题"), A(
				"A型题"), B("B型题"), B0("B0型题"), X("X型题"), C("C型题");

		private String chineseName;

		private ExamQuestionType(String name) {
			this.chineseName = name;
		}

		/**
		 * 获取属性的中文名称
		 * 
		 * @return
		 */
		public String getChineseName() {
			return chineseName;
		}
	}

	/**
	 * 构造函数
	 */
	public ErrorAnalysisViewPagerFragment() {
	}

	/*
	 * 构造函数
	 */
	@SuppressLint("ValidFragment")
	public ErrorAnalysisViewPagerFragment(Context context,
			QuestionsDataInfo info, Integer number, Integer sum,
			Integer textSize) {
		// The fields are set directly so a freshly built page does not need to read its arguments;
		// onCreate skips the bundle whenever info is already set.
		this.context = context;
		this.info = info;
		this.number = number;
		this.sum = sum;
		this.textSize = textSize;
		// Kept in the arguments too: a page the system recreates through the no-argument
		// constructor reads them back in onCreate.
		setArguments(QuestionsViewPagerFragment.pageArguments(info, number, sum, textSize));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// info is null only when the page was built through the no-argument constructor. The
		// context passed to the other constructor is then gone, so the host activity is used
		// instead. getInt returns 0 for a missing key.
		if (info == null) {
			context = getActivity();
			info = (QuestionsDataInfo) getArguments().getSerializable("info");
			number = getArguments().getInt("number");
			sum = getArguments().getInt("sum");
			textSize = getArguments().getInt("textSize");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's returned view is added to the container by
		// the framework, not by inflate.
		view = inflater
				.inflate(R.layout.questions_layout_viewpager, container, false);
		// Only the header views and the option container are looked up here; the answer views are
		// looked up from view inside lookAtAnswer.
		mLayoutGroup = (LinearLayout) view.findViewById(R.id.item_RadioGroup);
		tv_type = (TextView) view
				.findViewById(R.id.textView_QuestionsMain_vPager_examQuestionType);
		tv_number = (TextView) view
				.findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber);
		tv_sum = (TextView) view
				.findViewById(R.id.textView_QuestionsMain_vPager_CompletedSum);
		tv_title = (TextView) view
				.findViewById(R.id.webview_QuestionsMain_vPager_examQuestionTitle);

		return view;
	}

	/**
	 * 创建根据题目类型初始化选项页面
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 给创建的TextView加入到集合中，方便后期设置字体大小
		CrashApplication.addTextView(tv_type);
		CrashApplication.addTextView(tv_number);
		CrashApplication.addTextView(tv_sum);
		CrashApplication.addTextView(tv_analysis);
		CrashApplication.addTextView(tv_AskQuestion);
		CrashApplication.addTextView(tv_title);

		// 第几个
		tv_number.setText("当前" + number);
		// textSize is unboxed to int, and Math.round on the widened float gives back the same
		// whole number, so 16 stays 16.
		tv_number.setTextSize(Math.round(textSize));// 字体大小
		tv_sum.setText("/" + sum + "题");
		tv_sum.setTextSize(Math.round(textSize));// 字体大小

		// The option list must not be null, because both option loops below call size() on it.
		options = info.getOptions();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			// On API levels above FROYO, this replaces the calling thread's StrictMode policy with
			// one that permits everything, so no StrictMode checks flag later work on that thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// An empty material type marks a standalone question. Any exception in the try is
		// swallowed; if valueOf rejects the type, the title is never set either, because it comes
		// after the header.
		if (info.getMaterialType().equals("")) {

			try {
				// 不为材料时，显示 题干类型 ：examQuestionType;
				tv_type.setText("【"
						+ ExamQuestionType
								.valueOf(info.getExamQuestionType())
								.getChineseName() + "】"
						); // 题目类型显示
				tv_type.setTextSize(Math.round(textSize));// 字体大小
				// 不为材料 时 显示 题干 ， getExamQuestionTitle
				tv_title.setText(HtmlTextUtlis.getHtmlImg(context,
						info.getExamQuestionTitle()));
			} catch (Exception e) {

			}

		} else {

			// For material-based questions, the title shows the shared material instead of the
			// stem, and a secondary type label is added to mLayoutGroup before any option row, so
			// it sits above the options.
			tv_title.setText(HtmlTextUtlis.getHtmlImg(context,
					info.getMaterial()));// 显示题干
			final TextView tv_CrossheadType = new TextView(context);// 创建动态TextView
			tv_CrossheadType.setTextSize(textSize);// 字体SP值
			tv_CrossheadType.setTextColor(Color.parseColor("#666666"));

			// A named material type such as "A3" labels the header with that type and shows the
			// collapse button. The plain "Material" type puts the question's own type in the
			// secondary label instead. Neither valueOf here is inside a try, so an unknown name
			// propagates out of onActivityCreated.
			if (!info.getMaterialType().equals("Material")) { // 当材料类型不为材料时，题干类型显示：MaterialType;
				tv_type.setText("【"
						+ ExamQuestionType.valueOf(
								info.getMaterialType()).getChineseName() + "】");// 题目类型显示：MaterialType

				// The label is still added to the layout below, but GONE keeps it from taking any
				// space.
				tv_CrossheadType.setVisibility(View.GONE); // 隐藏显示的横线文字
				tv_type.setTextSize(textSize);// 字体大小
				// 提取隐藏显示题干按钮
				isShow_bt = (Button) view
						.findViewById(R.id.button_QuestionsMain_isShow);
				isShow_bt.setTextSize(textSize);
				isShow_bt.setVisibility(View.VISIBLE);
				isShow_bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The separator line is hidden and shown together with the title so that
						// no empty divider stays behind.
						LinearLayout lineLayout = (LinearLayout) view
								.findViewById(R.id.layout_QuestionsMain_examQuestionTitle_line);

						if (isShow == -1) {
							// 显示题干
							tv_title.setVisibility(View.VISIBLE);
							// 线显示
							lineLayout.setVisibility(View.VISIBLE);
							// 按钮文字显示
							isShow_bt.setText("隐藏题干");
							isShow = 1;
						} else {
							// 隐藏题干
							tv_title.setVisibility(View.GONE);
							// 线隐藏
							lineLayout.setVisibility(View.GONE);
							// 按钮文字隐藏
							isShow_bt.setText("显示题干");
							isShow = -1;
						}

					}
				});
			} else {
				// 当材料类型为材料时，题干类型显示： 材料 ， 左上角显示的横块显示 ： examQuestionType;
				tv_type.setText("【材料】");
				tv_type.setTextSize(textSize);
				// 显示 材料左上角横向的 问题类型

				tv_CrossheadType.setText("【" + ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+ "】");
			}

			// 将创建的TextView加入到集合中，方便后期设置字体大小
			CrashApplication.addTextView(tv_CrossheadType);
			// 把布局添加到layout中
			mLayoutGroup.addView(tv_CrossheadType);
		}

		/*
		 * 当题目类型为 单选，判断，A1，A2，A，B0时，使用单选按钮显示选项
		 */
		if ("SingleChoice".equals(info.getExamQuestionType())
				|| "TrueOrFalse".equals(info.getExamQuestionType())
				|| "A1".equals(info.getExamQuestionType())
				|| "A2".equals(info.getExamQuestionType())
				|| "A".equals(info.getExamQuestionType())
				|| "B0".equals(info.getExamQuestionType())) {
			// Each option gets its own LinearLayout row that wraps the inflated item, and the row,
			// not the button, receives the click.
			for (int i = 0; i < options.size(); i++) {
				final LinearLayout linearLayout = QuestionsViewPagerControl
						.initLinearLayout(context, RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.MATCH_PARENT);
				final String option = options.get(i).getExamQuestionOptionName();
				// 加载items对应的布局
				FrameLayout flayout = (FrameLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.questions_options_radiobutton_item,
								null);
				final RadioButton radioButton = (RadioButton) flayout
						.findViewById(R.id.questions_options_item_RadioButton);
				// Offset ids keep the buttons distinct within the page; the third option gets
				// 10002, while check boxes use 1000 plus the index.
				radioButton.setId(i + 10000);
				radioButton.setTextSize(textSize);// 字体大小
				radioButton.setTextColor(Color.parseColor("#666666"));
				// 将option当做tag保障在checked事件中取到
				radioButton.setTag(option);
				// Option names A to G choose letter drawables; any other name keeps the drawable
				// from the item layout.
				if (option.equals("A")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sona);
				} else if (option.equals("B")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonb);
				} else if (option.equals("C")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonc);
				} else if (option.equals("D")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sond);
				} else if (option.equals("E")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sone);
				} else if (option.equals("F")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonf);
				} else if (option.equals("G")) {
					radioButton
							.setButtonDrawable(R.drawable.error_recognition_radiobutton_song);
				}
				// RadioButton的text，显示题目选项
				if (options.get(i).getImgUrl() == null)
					options.get(i).setImgUrl("");
				if (options.get(i).getExamQuestionOptionTitle() == null)
					options.get(i).setExamQuestionOptionTitle("");
				radioButton.setText(HtmlTextUtlis.getHtmlImg(context,
						options.get(i).getExamQuestionOptionTitle()
								+ options.get(i).getImgUrl()));
				// 线性布局绑定RadioButtond的点击事件
				linearLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 清除选择
						for (int j = 0; j < radioButtons.size(); j++) {
							// The buttons sit in separate rows rather than in one RadioGroup, so
							// exclusivity is kept by hand: all are cleared, then only the clicked
							// one is checked.
							radioButtons.get(j).setChecked(false);
						}
						// 点击当前设置选中
						radioButton.setChecked(true);

						// 将选择的答案存入map，键为题id
						{
							if (option == "") {
								// The map entry is keyed by the question id, so each click
								// overwrites the previous choice and only the latest selection is
								// kept.
								ErrorQuestionQuestionsActivity.questionsAnswerMap.put(info.getId(), null);
							} else {
								ErrorQuestionQuestionsActivity.questionsAnswerMap.put(info.getId(), option);// 将选择的选项存入map
							}

							// 选项选择后显示答案解析
							lookAtAnswer();// 查看解析
						}
					}
				});
				
				// 通过CrashApplication工具类，将radioButton加入
				// ArrayList<RadioButton>，方便后续给所有radioButton设置字体大小
				CrashApplication.addRadioButton(radioButton);

				// 添加子布局到线性layout中
				linearLayout.addView(flayout);
				mLayoutGroup.addView(linearLayout);
				radioButtons.add(radioButton);

			}

		} else if ("MultiChoice".equals(info.getExamQuestionType())
				|| "UndefinedChoice".equals(info.getExamQuestionType())
				|| "X".equals(info.getExamQuestionType())) {// 多选和不定项
			// Multi-answer rows wrap their content in height, and a click toggles only its own
			// box, leaving the others as they are.
			for (int i = 0; i < options.size(); i++) {
				final LinearLayout linearLayout = QuestionsViewPagerControl
						.initLinearLayout(context, RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
				final String option = options.get(i).getExamQuestionOptionName();

				FrameLayout flayout = (FrameLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.questions_options_checkbox_item,
								null);
				final CheckBox checkBox = (CheckBox) flayout
						.findViewById(R.id.questions_options_item_CheckBox);
				checkBox.setId(i + 1000);
				checkBox.setTextSize(textSize);
				checkBox.setTextColor(Color.parseColor("#666666"));
				// 将option当做tag方面在checked事件中取到
				checkBox.setTag(option);
				// 通过CrashApplication的静态方法，将checkbox加入ArrayList<checkBox>
				CrashApplication.addCheckbox(checkBox);
				if (option.equals("A")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_a);
				} else if (option.equals("B")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_b);
				} else if (option.equals("C")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_c);
				} else if (option.equals("D")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_d);
				} else if (option.equals("E")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_e);
				} else if (option.equals("F")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_f);
				} else if (option.equals("G")) {
					checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_g);
				}
				if (options.get(i).getImgUrl() == null)
					options.get(i).setImgUrl("");
				if (options.get(i).getExamQuestionOptionTitle() == null)
					options.get(i).setExamQuestionOptionTitle("");
				checkBox.setText(HtmlTextUtlis.getHtmlImg(context,
						options.get(i).getExamQuestionOptionTitle()
								+ options.get(i).getImgUrl()));
				// 线性layout绑定点击事件
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 点击选项后，切换选项的选中状态
						if (!checkBox.isChecked())
							checkBox.setChecked(true);
						else
							checkBox.setChecked(false);
						String answer = "";
						// The answer is rebuilt from every box on each click, so unchecking a box
						// drops its letter; with boxes A, B and C, checking A and C gives "AC".
						for (int i = 0; i < checkBoxs.size(); i++) {
							// 取得当前checkbox的选中状态
							if (checkBoxs.get(i).isChecked()) {
								// 从当前选中的checkbox取得对应选项
								answer += answers.get(i);
							}
						}
						// 将选择的选项存入map
						if (answer == "") {
							// If no box is checked, answer is still the same "" literal it started
							// as, so the map stores null rather than an empty string.
							ErrorQuestionQuestionsActivity.questionsAnswerMap
									.put(info.getId(), null);
						} else {
							ErrorQuestionQuestionsActivity.questionsAnswerMap.put(info.getId(), answer);
						}
						// 选项选择后显示答案解析
						lookAtAnswer();// 查看解析

					}
				});

				// 添加子布局到线性layout中
				linearLayout.addView(flayout);
				mLayoutGroup.addView(linearLayout);

				// Adding the box here, together with its option on the next line, keeps the two
				// lists index-aligned for the click handler.
				checkBoxs.add(checkBox);
				answers.add(option);

			}
		} else if ("AskQuestion".equals(info.getExamQuestionType())) {// 问答题

		} else if ("AskCalculation".equals(info.getExamQuestionType())) {// 计算题

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public QuestionsDataInfo getInfo() {
		return info;
	}

	public void setInfo(QuestionsDataInfo info) {
		this.info = info;
	}

	public static boolean isNextPage() {
		return isNextPage;
	}

	public static void setNextPage(boolean nextPage) {
		isNextPage = nextPage;
	}

	/**
	 * 查看答案
	 */
	private void lookAtAnswer() {
		// Called on every click, so the views below are looked up and added to CrashApplication
		// again each time.
		// 加载答案布局
		answerLayout = (LinearLayout) view.findViewById(R.id.layout_QuestionsMain_LookAtanswers);
		// The answer area is made visible first and set visible again after the texts are filled.
		answerLayout.setVisibility(View.VISIBLE);
		// These locals hide the same-named fields, so the fields are left unchanged by this
		// method.
		TextView tv_answer = (TextView) view.findViewById(R.id.textview_QuestionsMain_answer);// 答案TextView
		TextView tv_analysis = (TextView) view.findViewById(R.id.WebView_QuestionsMain_analysis);// 解析
		TextView tv_knowledge = (TextView) view.findViewById(R.id.textView_QuestionsMain_knowledge);// 考点
		TextView tv_statistics = (TextView) view.findViewById(R.id.textView_QuestionsMain_statistics);// 错误率
		// 将TextView加入集合中，用于设置字体大小
		CrashApplication.addTextView(tv_answer);
		CrashApplication.addTextView(tv_knowledge);
		CrashApplication.addTextView(tv_statistics);
		CrashApplication.addTextView(tv_analysis);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		/**
		 * 问答题和计算题时，不显示答案，而直接显示正确答案
		 */
		if (info.getExamQuestionType().equals("AskQuestion")
				|| info.getExamQuestionType().equals("AskCalculation")) {

			// 问答和计算时，不显示答案解析布局
			LinearLayout layoutLine = (LinearLayout) view
					.findViewById(R.id.layout_QuestionsMain_answers_line);
			// For ask and calculation types, the letter-answer row and its line are hidden, and
			// the full answer is rendered as HTML in a separate area.
			layoutLine.setVisibility(View.GONE);
			LinearLayout layoutAnswer = (LinearLayout) view
					.findViewById(R.id.layout_QuestionsMain_answers_answers);
			layoutAnswer.setVisibility(View.GONE);

			// 问答和计算时，显示问答答案布局
			LinearLayout layoutAskQuestion = (LinearLayout) view
					.findViewById(R.id.layout_QuestionsMain_answers_AskQuestion);
			TextView tv_AskQuestion = (TextView) view
					.findViewById(R.id.WebView_QuestionsMain_analysis_AskQuestion);
			tv_AskQuestion.setText(HtmlTextUtlis.getHtmlImg(context, info.getAnswer()));
			CrashApplication.addTextView(tv_AskQuestion);
			layoutAskQuestion.setVisibility(View.VISIBLE);

		} else {
			// Other types show the raw answer string, such as "AC", after the label.
			tv_answer.setText("正确答案：" + info.getAnswer());
		}

		int i = 0;
		// 遍历CheckBox全部显示出来答案对话框显示
		for (i = 0; i < checkBoxs.size(); i++) {
			// 如果当前checkbox是答案
			if (info.getAnswer().contains(checkBoxs.get(i).getTag().toString()))// 正确答案
			{
				// 正确答案显示为正确样式
				if (checkBoxs.get(i).getTag().toString().equals("A")) {
					checkBoxs
							.get(i)
							.setButtonDrawable(R.drawable.checkbox_a_r);
				} else if (checkBoxs.get(i).getTag().toString().equals("B")) {
					checkBoxs
							.get(i)
							.setButtonDrawable(R.drawable.checkbox_b_r);
				} else if (checkBoxs.get(i).getTag().toString().equals("C")) {
					checkBoxs
							.get(i)
							.setButtonDrawable(R.drawable.checkbox_c_r);
				} else if (checkBoxs.get(i).getTag().toString().equals("D")) {
					checkBoxs
							.get(i)
							.setButtonDrawable(R.drawable.checkbox_d_r);
				} else if (checkBoxs.get(i).getTag().toString().equals("E")) {
					checkBoxs
							.get(i)
							.setButtonDrawable(R.drawable.checkbox_e_r);
				}
			}
			// 如果当前checkbox不是答案，则判断是否当前选项已经被选中（用户选择的）
			else {
				// 如果当前选项被用户选中，则显示为错误样式
				if (checkBoxs.get(i).isChecked()) {
					if (checkBoxs.get(i).getTag().toString().equals("A")) {
						checkBoxs
								.get(i)
								.setButtonDrawable(R.drawable.checkbox_a_w);
					} else if (checkBoxs.get(i).getTag().toString().equals("B")) {
						checkBoxs
								.get(i)
								.setButtonDrawable(R.drawable.checkbox_b_w);
					} else if (checkBoxs.get(i).getTag().toString().equals("C")) {
						checkBoxs
								.get(i)
								.setButtonDrawable(R.drawable.checkbox_c_w);
					} else if (checkBoxs.get(i).getTag().toString().equals("D")) {
						checkBoxs
								.get(i)
								.setButtonDrawable(R.drawable.checkbox_d_w);
					} else if (checkBoxs.get(i).getTag().toString().equals("E")) {
						checkBoxs
								.get(i)
								.setButtonDrawable(R.drawable.checkbox_e_w);
					}
				}
			}
		}

		// 遍历RadioButton全部显示出来答案对话框显示
		for (i = 0; i < radioButtons.size(); i++) {
			// 如果当前radioButton是答案
			{
				// Radio buttons follow the same rules. The correct option is highlighted even when
				// another one was chosen, so a single click reveals the answer.
				if (info.getAnswer().contains(
						radioButtons.get(i).getTag().toString()))// 正确答案
				{
					// 正确答案显示为正确样式
					if (radioButtons.get(i).getTag().toString().equals("A")) {
						radioButtons.get(i).setButtonDrawable(
								R.drawable.option_a_r);
					} else if (radioButtons.get(i).getTag().toString()
							.equals("B")) {
						radioButtons.get(i).setButtonDrawable(
								R.drawable.option_b_r);
					} else if (radioButtons.get(i).getTag().toString()
							.equals("C")) {
						radioButtons.get(i).setButtonDrawable(
								R.drawable.option_c_r);
					} else if (radioButtons.get(i).getTag().toString()
							.equals("D")) {
						radioButtons.get(i).setButtonDrawable(
								R.drawable.option_d_r);
					} else if (radioButtons.get(i).getTag().toString()
							.equals("E")) {
						radioButtons.get(i).setButtonDrawable(
								R.drawable.option_e_r);
					}
				}
				// 如果当前radioButton不是答案，则判断是否当前选项已经被选中（用户选择的）
				else {
					// 如果当前选项被用户选中，则显示为错误样式
					if (radioButtons.get(i).isChecked()) {
						if (radioButtons.get(i).getTag().toString().equals("A")) {
							radioButtons.get(i).setButtonDrawable(
									R.drawable.option_a_w);
						} else if (radioButtons.get(i).getTag().toString()
								.equals("B")) {
							radioButtons.get(i).setButtonDrawable(
									R.drawable.option_b_w);
						} else if (radioButtons.get(i).getTag().toString()
								.equals("C")) {
							radioButtons.get(i).setButtonDrawable(
									R.drawable.option_c_w);
						} else if (radioButtons.get(i).getTag().toString()
								.equals("D")) {
							radioButtons.get(i).setButtonDrawable(
									R.drawable.option_d_w);
						} else if (radioButtons.get(i).getTag().toString()
								.equals("E")) {
							radioButtons.get(i).setButtonDrawable(
									R.drawable.option_e_w);
						}
					}
				}
			}
		}

		// 解析内容和考点显示出来
		tv_analysis.setText(HtmlTextUtlis.getHtmlImg(context,
				info.getAnalysis() + (info.getAnalysisImg() == null ? "" : info.getAnalysisImg())));
		tv_knowledge.setText(info.getKnowledge());// 考点
		// The error rate is shown as given, followed by a percent sign; a rate of 35 reads "35%"
		// after the label.
		tv_statistics.setText("平均错误率" + info.getErrorRate() + "%");// 错误率
		// 将当前textview添加到集合中，在主页用于设置字体大小
		CrashApplication.addTextView(tv_knowledge);
		CrashApplication.addTextView(tv_statistics);

		answerLayout.setVisibility(View.VISIBLE);
	}
}
