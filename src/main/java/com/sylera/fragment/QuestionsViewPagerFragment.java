/*
 * Builds one question page for a pager of questions. The page gets a QuestionsDataInfo and its
 * position either from its data constructor or, when the system recreates it, from the arguments
 * bundle in onCreate. onCreateView inflates the layout and finds the header views.
 * onActivityCreated, which needs both steps done first, fills the header, shows either the
 * question stem or the shared material, and adds one clickable row per option. Single-choice rows
 * write the chosen option name into QuestionsActivity.questionsAnswerMap and may advance the pager
 * through the static isNextPage flag, which every page shares. Multiple-choice rows write the
 * joined names of all checked options.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.data.QuestionsDataOptions;
import com.sylera.method.QuestionsViewPagerControl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.HtmlTextUtlis;

import java.util.ArrayList;
import java.util.List;

public class QuestionsViewPagerFragment extends Fragment {

	public View view;// 布局页对象
	private Context context;// 上下文
	private QuestionsDataInfo info;// 题目json数据的bean对象

	public LinearLayout mLayoutGroup, answerLayout, layoutAnswer,
			layoutAskQuestion, layoutLine;// 选项栏,考点统计测试，统计的答案、问答答案、线

	// 下面部分的对象
	public TextView tv_type, tv_number, tv_sum, tv_statistics, tv_knowledge,
			tv_answer, tv_analysis, tv_AskQuestion, tv_title;

	private Button isShow_bt;// 是否显示按钮

	private List<QuestionsDataOptions> options;// 题目选项数据集合

	private Integer number = 0, sum = 0;// 当前是第几道题,总共是几道题

	/**
	 * 1 means the stem is shown and -1 that it is hidden; the toggle button flips between the two
	 * values and relabels itself.
	 */
	private int isShow = 1;// 是否隐藏题干内容

	/**
	 * Replaced by the constructor argument or, on recreation, by the value read from the arguments
	 * bundle.
	 */
	private Integer textSize = 16;

	/**
	 * Static, so one flag serves every page. It starts true, and the single-choice click that
	 * advances the pager sets it to false. From then on, single-choice clicks on any page only
	 * record their answer until setNextPage(true) is called.
	 */
	private static boolean isNextPage = true;

	/**
	 * Used by the system when it recreates the page; the fields are then filled in onCreate from
	 * the arguments bundle.
	 */
	public QuestionsViewPagerFragment() {
	}

	/**
	 * 滑动要传进来的参数
	 * 
	 * @param context
	 * @param questionDataInfo
	 * @param number
	 * @param sum
	 * @param textSize
	 */
	public QuestionsViewPagerFragment(Context context,
			QuestionsDataInfo questionDataInfo, Integer number, Integer sum,
			Integer textSize) {
		// The data also goes into the arguments: a page the system recreates through the
		// no-argument constructor reads it back in onCreate and takes its context from the activity.
		super();
		this.context = context;
		this.info = questionDataInfo;
		this.number = number;
		this.sum = sum;
		this.textSize = textSize;
		setArguments(pageArguments(questionDataInfo, number, sum, textSize));
	}

	/** The arguments a question page (this one or an error-book page) keeps its data in. */
	static Bundle pageArguments(QuestionsDataInfo info, int number, int sum, int textSize) {
		// The keys here must match the ones onCreate reads, and the question object is stored as a
		// Serializable.
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		args.putInt("number", number);
		args.putInt("sum", sum);
		args.putInt("textSize", textSize);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null info means the data constructor already set every field. Only a page built
		// through the no-argument constructor reads them back here, taking the activity as its
		// context.
		if (info == null) {
			context = getActivity();
			info = (QuestionsDataInfo) getArguments().getSerializable("info");
			number = getArguments().getInt("number");
			sum = getArguments().getInt("sum");
			textSize = getArguments().getInt("textSize");
		}
	}

	/**
	 * 创建布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 创建显示的小布局
		view = inflater.inflate(R.layout.questions_layout_viewpager, container,
				false);
		// This group receives the material crosshead label and every option row added in
		// onActivityCreated, in that order.
		mLayoutGroup = (LinearLayout) view
				.findViewById(R.id.item_RadioGroup);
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// tv_analysis and tv_AskQuestion are never looked up in onCreateView, so they are still
		// null when passed here.
		CrashApplication.addTextView(tv_type);
		CrashApplication.addTextView(tv_number);
		CrashApplication.addTextView(tv_sum);
		CrashApplication.addTextView(tv_analysis);
		CrashApplication.addTextView(tv_AskQuestion);
		CrashApplication.addTextView(tv_title);

		// For number 3 and sum 20 the header reads 当前3 and /20题.
		tv_number.setText("当前" + number);
		tv_number.setTextSize(Math.round(textSize));
		tv_sum.setText("/" + sum + "题");
		tv_sum.setTextSize(Math.round(textSize));

		// 答案数据集合
		options = info.getOptions();
		// 大标题
		if (info.getMaterialType().equals("")) {
			// valueOf throws on a type name missing from ExamQuestionType. The empty catch then
			// leaves only the type label unset; its size and the stem text are still set.
			try {
				tv_type.setText("【"
						+ ExamQuestionType.valueOf(info.getExamQuestionType())
								.getChineseName() + "】");
			} catch (Exception e) {
			}
			tv_type.setTextSize(Math.round(textSize));// 字体大小
			tv_title.setText(HtmlTextUtlis.getHtmlImg(context,
					info.getExamQuestionTitle()));// 设置题目内容
		} else {
			// A non-empty material type means the question belongs to a shared material, so the
			// material text takes the stem's place and an extra crosshead label is built.
			// getMaterialType must not return null, since equals is called on it.
			tv_title.setText(HtmlTextUtlis
					.getHtmlImg(context, info.getMaterial()));
			// The crosshead is created in both material cases but stays visible only when the
			// material type is exactly Material; otherwise it is added as GONE.
			TextView tv_CrossheadType = new TextView(context);
			tv_CrossheadType.setTextSize(textSize);// 字体大小
			tv_CrossheadType.setTextColor(Color.parseColor("#666666"));// 文字颜色
			// 小标题
			if (!info.getMaterialType().equals("Material")) {
				// This valueOf has no catch, so the material type must be a constant name of
				// ExamQuestionType, or onActivityCreated throws IllegalArgumentException.
				tv_type.setText("【"
						+ ExamQuestionType
								.valueOf(info.getMaterialType())
								.getChineseName() + "】");
				tv_CrossheadType.setVisibility(View.GONE);
				tv_type.setTextSize(textSize);// 字体大小
				// 设置是否可以隐藏题干
				isShow_bt = (Button) view
						.findViewById(R.id.button_QuestionsMain_isShow);
				// The button is looked up only on this path, so isShow_bt stays null for plain
				// questions and for the Material type.
				isShow_bt.setTextSize(textSize);// 字体大小
				isShow_bt.setVisibility(View.VISIBLE);
				isShow_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The separator line under the stem is looked up on each click and hidden
						// or shown together with the stem. Starting from isShow 1, the first click
						// hides both and labels the button 显示题干, and the second click restores
						// them.
						LinearLayout lineLayout = (LinearLayout) view
								.findViewById(R.id.layout_QuestionsMain_examQuestionTitle_line);
						if (isShow == -1) {
							tv_title.setVisibility(View.VISIBLE);
							lineLayout.setVisibility(View.VISIBLE);
							isShow_bt.setText("隐藏题干");
							isShow = 1;
						} else {
							tv_title.setVisibility(View.GONE);
							lineLayout.setVisibility(View.GONE);
							isShow_bt.setText("显示题干");
							isShow = -1;
						}
					}
				});
			}
			// 下面显示的是小标题
			else {
				// For the Material type the header shows a fixed 材料 label and the crosshead names
				// the question's own type. That type must therefore be a constant name of
				// ExamQuestionType here as well.
				tv_type.setText("【材料】");
				tv_type.setTextSize(textSize);// 字体大小
				tv_CrossheadType.setText("【"
						+ ExamQuestionType.valueOf(info.getExamQuestionType())
								.getChineseName() + "】");
			}
			CrashApplication.addTextView(tv_CrossheadType);
			// Added before any option row, so the crosshead sits above the options.
			mLayoutGroup.addView(tv_CrossheadType);
		}

		/**
		 * 根据考试类型，添加选项区
		 */
		// 单选
		if ("SingleChoice".equals(info.getExamQuestionType())
				|| "TrueOrFalse".equals(info.getExamQuestionType())
				|| "A1".equals(info.getExamQuestionType())
				|| "A2".equals(info.getExamQuestionType())
				|| "A".equals(info.getExamQuestionType())
				|| "B0".equals(info.getExamQuestionType())) {
			List<String> answers = new ArrayList<String>();

			// The buttons are not in a RadioGroup, so this list is what makes the choice
			// exclusive: each row's click unchecks all of them before checking its own. The six
			// names above share these rows, and AskQuestion, AskCalculation and every type name
			// outside both lists get no option rows.
			final List<RadioButton> radioButtons = new ArrayList<RadioButton>();// 所有的单选按钮集合
			// Rows follow the order of options, and an empty options list leaves the option area
			// empty.
			for (int i = 0; i < options.size(); i++) {
				final LinearLayout layout = QuestionsViewPagerControl
						.initLinearLayout(context, LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);

				// Final because the click listener below captures it; it is both the button's tag
				// and the value stored as the answer.
				final String option = options.get(i).getExamQuestionOptionName();

				FrameLayout optionsLayout = (FrameLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.questions_options_radiobutton_item, null);
				final RadioButton radioButton = (RadioButton) optionsLayout
						.findViewById(R.id.questions_options_item_RadioButton);
				// Radio ids start at 10000 and check-box ids start at 1000. With more than 9000
				// options the two ranges would overlap.
				radioButton.setId(i + 10000);// 设置id
				radioButton.setTextSize(textSize);// 设置字体大小
				radioButton.setTextColor(Color.parseColor("#666666"));// 设置字体颜色
				radioButton.setTag(option);
				// Option names A to G get their lettered drawables, and any other name keeps the
				// drawable from the item layout. The option name must not be null, since equals is
				// called on it.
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

				// 进行非空验证
				if (options.get(i).getImgUrl() == null) {
					// A null title or image URL is replaced with an empty string on the option
					// object itself. Otherwise the string concatenation below would insert the
					// text null.
					options.get(i).setImgUrl("");
				}
				if (options.get(i).getExamQuestionOptionTitle() == null) {
					options.get(i).setExamQuestionOptionTitle("");
				}
				// 图片操作
				radioButton.setText(HtmlTextUtlis.getHtmlImg(context, options
						.get(i).getExamQuestionOptionTitle()
						+ options.get(i).getImgUrl()));
				// The listener sits on the whole row rather than on the radio button, so a tap
				// anywhere in the row selects the option.
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int j = 0; j < radioButtons.size(); j++) {
							radioButtons.get(j).setChecked(false);
						}
						radioButton.setChecked(true);
						// An empty option name stores null, so the question counts as unanswered.
						if (option.equals("")) {
							QuestionsActivity.questionsAnswerMap.put(
									info.getId(), null);
						} else {
							QuestionsActivity.questionsAnswerMap.put(
									info.getId(), option);
						}

						/**
						 * 选择后自动下一题
						 */
						if (QuestionsViewPagerFragment.isNextPage()) {
							QuestionsActivity.NextPage();
							QuestionsViewPagerFragment.setNextPage(false);
						}
					}
				});
				CrashApplication.addRadioButton(radioButton);
				layout.addView(optionsLayout);
				mLayoutGroup.addView(layout);
				// The listener reads this list only when clicked, so by then it holds every button
				// of the question, including those added after it.
				radioButtons.add(radioButton);
			}
		}
		// 多选
		else if ("MultiChoice".equals(info.getExamQuestionType())
				|| "UndefinedChoice".equals(info.getExamQuestionType())
				|| "X".equals(info.getExamQuestionType())) {
			// answers holds the option names at the same positions as checkBoxs, so index j of one
			// list matches index j of the other.
			List<String> answers = new ArrayList<String>();
			List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
			for (int i = 0; i < options.size(); i++) {
				final LinearLayout layout = QuestionsViewPagerControl
						.initLinearLayout(context, LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
				String option = options.get(i).getExamQuestionOptionName();

				FrameLayout optionsLayout = (FrameLayout) LayoutInflater.from(
						getActivity()).inflate(
						R.layout.questions_options_checkbox_item, null);
				final CheckBox checkBox = (CheckBox) optionsLayout
						.findViewById(R.id.questions_options_item_CheckBox);

				checkBox.setId(i + 1000);
				checkBox.setTextSize(textSize);// 字体大小
				checkBox.setTextColor(Color.parseColor("#666666"));// 字体颜色
				checkBox.setTag(option);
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

				// 进行非空验证
				if (options.get(i).getImgUrl() == null) {
					options.get(i).setImgUrl("");
				}
				if (options.get(i).getExamQuestionOptionTitle() == null) {
					options.get(i).setExamQuestionOptionTitle("");
				}
				checkBox.setText(HtmlTextUtlis.getHtmlImg(context, options.get(
						i).getExamQuestionOptionTitle()
						+ options.get(i).getImgUrl()));

				// 点击切换选中状态并记录已选答案
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click toggles the box, and the answer is then rebuilt from every
						// checked box in option order, not click order. With options A, B and C,
						// checking B and then A stores AB. Unlike single choice, this never
						// advances the pager.
						if (!checkBox.isChecked()) {
							checkBox.setChecked(true);
						} else {
							checkBox.setChecked(false);
						}
						String answer = "";
						for (int j = 0; j < checkBoxs.size(); j++) {
							if (checkBoxs.get(j).isChecked()) {
								answer += answers.get(j);
							}
						}
						// Unchecking everything stores null, so the question counts as unanswered.
						if (answer.equals("")) {
							QuestionsActivity.questionsAnswerMap.put(
									info.getId(), null);
						} else {
							QuestionsActivity.questionsAnswerMap.put(
									info.getId(), answer);
						}
					}
				});
				layout.addView(optionsLayout);
				mLayoutGroup.addView(layout);
				checkBoxs.add(checkBox);
				answers.add(option);
			}
		}
		// 问答
		else if ("AskQuestion".equals(info.getExamQuestionType())) {
		}
		// 计算题
		else if ("AskCalculation".equals(info.getExamQuestionType())) {
		}
	}

	/**
	 * Constant names are matched with valueOf against the type strings in the question data, so
	 * each must be spelled exactly as the data spells it. getChineseName supplies the bracketed
	 * header label.
	 */
	public enum ExamQuestionType {
		SingleChoice("单选题"), MultiChoice("多选题"), UndefinedChoice("不定项"), TrueOrFalse(
				"判断题"), AskQuestion("问答题"), AskCalculation("计算题"), Material("材料"), A1(
				"A1型题"), A2("A2型题"), A3("A3型题"), A4("A4型题"), B1("B1型题"), A("A型题"), B("B型题"), B0(
				"B0型题"), X("X型题"),C("C型题");

		private String chineseName;

		private ExamQuestionType(String chineseName) {
			this.chineseName = chineseName;
		}

		public String getChineseName() {
			return chineseName;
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
		// Nothing beyond the default state is saved here; a recreated page gets its question data
		// from the arguments bundle set at construction.
		super.onSaveInstanceState(outState);
	}

	public QuestionsDataInfo getInfo() {
		return info;
	}

	/**
	 * Setting info before onCreate makes onCreate skip the arguments, so number, sum and textSize
	 * keep their current field values.
	 */
	public void setInfo(QuestionsDataInfo info) {
		this.info = info;
	}

	public static boolean isNextPage() {
		return isNextPage;
	}

	/**
	 * Being static, a call changes auto-advance for every page at once.
	 */
	public static void setNextPage(boolean isNextPage) {
		QuestionsViewPagerFragment.isNextPage = isNextPage;
	}

}
