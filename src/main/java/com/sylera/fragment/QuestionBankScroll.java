/*
 * Lets the user pick question types, a question count and an error option, then turns the choice
 * into a terms string and opens the question screen. onCreateView runs initViews, initDatas and
 * initClick in that order, because initChooise adds the type boxes into the row layouts that
 * initViews looks up, and the listeners need those views. Type boxes come from the entries of
 * CustomerInfo's scroll data, each tagged with its key, while the three count boxes set num to 30,
 * 50 or 100. On the generate button, ClickListener joins the checked tags, two fixed parts and
 * num, stores the result in CustomerInfo, starts QuestionsActivity and raises the static
 * isLoadScroll flag.
 */
package com.sylera.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionBankScroll extends Fragment {
	private LinearLayout linearLayout_type;
	private Button button_generate_standard;
	private CheckBox difficulty_checkBox1, difficulty_checkBox2,
			difficulty_checkBox3;
	private CheckBox error_checkBox1, error_checkBox2, error_checkBox3;
	private Button btn_generate_quiz;
	private Intent intent;
	private View view;
	private Context context;
	private StringBuffer termsType, termsDifficulty, termsError;
	private List<CheckBox> checkBoxs;
	LinearLayout linearLayout_type1, linearLayout_type2, linearLayout_type3,
			linearLayout_type4;
	/**
	 * Number of questions, the last part of the terms string. It changes only when a count box is
	 * checked, and unchecking a box leaves the last value in place.
	 */
	private int num = 30;
	private String subjectId;
	/**
	 * Static, so shared by every instance; it is set true once the question screen has been
	 * started from the generate button and is read or reset through the accessors below.
	 */
	private static boolean isLoadScroll = false;

	/**
	 * A fragment the system recreates through this constructor takes its activity as the context.
	 */
	public QuestionBankScroll() {
	}

	/**
	 * A context passed here is kept, and onCreateView falls back to the activity only when it is
	 * null.
	 */
	public QuestionBankScroll(Context context) {
		this.context = context;
	}

	public static boolean isLoadScroll() {
		return isLoadScroll;
	}

	public static void setLoadScroll(boolean isLoadScroll) {
		QuestionBankScroll.isLoadScroll = isLoadScroll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// The view is inflated without attaching it to the container, since the fragment's caller
		// adds the returned view itself.
		view = inflater.inflate(R.layout.question_bank_scroll_fragment,
				container, false);
		initViews();
		initDatas();
		initClick();
		return view;
	}

	public void initClick() {
		ClickListener clickListener = new ClickListener();
		button_generate_standard.setOnClickListener(clickListener);

		// 题目数量选择
		difficulty_checkBox1
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking one count box unchecks the other two, and those unchecks
						// re-enter their own listeners with isChecked false, which only grey their
						// text, so the three boxes act as a single choice.
						if (isChecked) {
							difficulty_checkBox2.setChecked(false);
							difficulty_checkBox3.setChecked(false);
							difficulty_checkBox2.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox3.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox1.setTextColor(Color
									.parseColor("#ffffff"));
							num = 30;
						} else
							difficulty_checkBox1.setTextColor(Color
									.parseColor("#999999"));
					}
				});
		difficulty_checkBox2
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							difficulty_checkBox1.setChecked(false);
							difficulty_checkBox3.setChecked(false);
							difficulty_checkBox1.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox3.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox2.setTextColor(Color
									.parseColor("#ffffff"));
							num = 50;
						} else
							difficulty_checkBox2.setTextColor(Color
									.parseColor("#999999"));
					}
				});
		difficulty_checkBox3
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							difficulty_checkBox1.setChecked(false);
							difficulty_checkBox2.setChecked(false);
							difficulty_checkBox1.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox2.setTextColor(Color
									.parseColor("#999999"));
							difficulty_checkBox3.setTextColor(Color
									.parseColor("#ffffff"));
							num = 100;
						} else
							difficulty_checkBox3.setTextColor(Color
									.parseColor("#999999"));
					}
				});
	}

	public void initDatas() {
		initChooise();
		termsType = new StringBuffer();
		termsDifficulty = new StringBuffer();
		termsError = new StringBuffer();
		// Each part starts as "0_"; the difficulty and error parts change only on a press of the
		// generate button, which sets them to "0_" again.
		termsType.append("0_");
		termsDifficulty.append("0_");
		termsError.append("0_");
	}

	public void initChooise() {
		// Entry 0 of the data is skipped by the loop below, so an empty list or a single entry
		// gives no type boxes, and the generate button then sends the all-zero form.
		datas = CustomerInfo.getQuestionBankScrollData().getData();
		StringBuffer choiceType = new StringBuffer();

		List<String> choices = new ArrayList<String>();
		List<String> termsTypes = new ArrayList<String>();
		checkBoxs = new ArrayList<CheckBox>();
		termsType = new StringBuffer();

		for (int i = 1; i < datas.size(); i++) {
			Set<String> set = datas.get(i).keySet();
			Iterator<String> iter = set.iterator();
			// Only the first key of each map, in its iteration order, is used: the key becomes the
			// tag joined into termsType and the value becomes the label. A map with no keys makes
			// next() throw NoSuchElementException.
			String key = iter.next();
			String value = datas.get(i).get(key);

			final CheckBox checkBox = new CheckBox(context);
			LayoutParams layout = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setMargins(dip2px(getActivity(), 10), 0, 0, 0);

			checkBox.setLayoutParams(layout);
			checkBox.setGravity(Gravity.CENTER);
			// A bitmap drawable with no bitmap replaces the default check mark, so only the
			// selector background and the text color show the state.
			checkBox.setButtonDrawable(new BitmapDrawable((Bitmap) null));
			checkBox.setBackgroundResource(R.drawable.question_bank_scroll_fragment_dialog_checkbox);
			checkBox.setTag(key);
			checkBox.setText(value);
			checkBox.setTextSize(14);
			checkBox.setChecked(false);
			checkBox.setTextColor(Color.parseColor("#999999"));
			termsType = new StringBuffer();

			// Rebuilds termsType from every checked box on each click, so boxes tagged 2 and 5
			// give "2_5_". The generate button repeats this work, so this value is not the one
			// that gets stored.
			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					choiceType.setLength(0);
					termsType.setLength(0);
					if (checkBoxs.size() > 0) {
						for (int j = 0; j < checkBoxs.size(); j++) {
							if (checkBoxs.get(j).isChecked()) {
								termsType.append(checkBoxs.get(j).getTag()
										+ "_");
							}
						}
					}
				}
			});

			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						checkBox.setTextColor(Color.parseColor("#ffffff"));
					} else {
						checkBox.setTextColor(Color.parseColor("#999999"));
					}
				}
			});

			// Three boxes go in each row: entries 1 to 3 fill the first row, 4 to 6 the second, up
			// to 13 to 15 in the fifth. Later entries are kept in checkBoxs but shown in no row,
			// so they stay unchecked.
			if (i < 4) {
				linearLayout_type.addView(checkBox);
			} else if (i < 7) {
				linearLayout_type1.addView(checkBox);
			} else if (i < 10) {
				linearLayout_type2.addView(checkBox);
			} else if (i < 13) {
				linearLayout_type3.addView(checkBox);
			} else if (i < 16) {
				linearLayout_type4.addView(checkBox);
			}

			checkBoxs.add(checkBox);
			termsTypes.add(key);
			choices.add(value);
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 10 dp gives 10*1.5+0.5
	 * = 15.5, which the cast turns into 15.
	 */
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private List<Map<String, String>> datas;

	/**
	 * Handles only the generate button; any other view id falls to default and does nothing.
	 */
	class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_generate_standard:
				// termsType is rebuilt here from the boxes rather than relying on the click
				// listeners. The other two parts start again from "0_", since a press with no type
				// checked clears them.
				termsType = new StringBuffer();
				termsDifficulty = new StringBuffer("0_");
				termsError = new StringBuffer("0_");
				int uncheckedCount = 0;
				for (int i = 0; i < checkBoxs.size(); i++) {
					if (checkBoxs.get(i).isChecked())
						termsType
								.append(checkBoxs.get(i).getTag() + "_");
					else
						uncheckedCount++;
				}
				// When no box is checked, including the case of no boxes at all, the three parts
				// become null and the fixed "0__0__0__" form is used. With one box tagged 4
				// checked and num 50, the other branch gives "4__0__0__50", because each part ends
				// in "_" and the parts are joined by "_".
				if (uncheckedCount == checkBoxs.size()) {
					termsType = null;
					termsDifficulty = null;
					termsError = null;
				}
				// Without a network nothing is stored or started; the dialog reports the failure
				// and both flags keep their values.
				if (NetworkInfoUtils.checkNetState(context)) {
					if (termsType == null && termsDifficulty == null
							&& termsError == null) {
						CustomerInfo.setScrollTerms("0__0__0__" + num);
					} else {
						CustomerInfo.setScrollTerms(termsType.toString() + "_"
								+ termsDifficulty.toString() + "_"
								+ termsError.toString() + "_" + num);
					}
					// Question type 3 is set before QuestionsActivity starts, and the scroll flags
					// on CompositeActivity and this class are raised right after it starts.
					CustomerInfo.setQuestionsType(3);
					intent = new Intent(context, QuestionsActivity.class);
					startActivity(intent);
					CompositeActivity.setScroll(true);
					setLoadScroll(true);
					
				} else {
					new NoContentDialog(context).showDialog("操作失败暂无网络连接");
				}
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {

		linearLayout_type = (LinearLayout) view
				.findViewById(R.id.linearLayout_type);
		linearLayout_type1 = (LinearLayout) view
				.findViewById(R.id.linearLayout_type1);
		linearLayout_type2 = (LinearLayout) view
				.findViewById(R.id.linearLayout_type2);
		linearLayout_type3 = (LinearLayout) view
				.findViewById(R.id.linearLayout_type3);
		linearLayout_type4 = (LinearLayout) view
				.findViewById(R.id.linearLayout_type4);
		button_generate_standard = (Button) view
				.findViewById(R.id.button_generate_standard);
		difficulty_checkBox1 = (CheckBox) view
				.findViewById(R.id.difficulty_checkBox_1);
		difficulty_checkBox2 = (CheckBox) view
				.findViewById(R.id.difficulty_checkBox_2);
		difficulty_checkBox3 = (CheckBox) view
				.findViewById(R.id.difficulty_checkBox_3);
		// The three error boxes form a single choice in the same way as the count boxes, but only
		// their text color changes, and their state does not enter the terms string.
		error_checkBox1 = (CheckBox) view.findViewById(R.id.error_checkBox_1);
		error_checkBox2 = (CheckBox) view.findViewById(R.id.error_checkBox_2);
		error_checkBox3 = (CheckBox) view.findViewById(R.id.error_checkBox_3);

		// 避错选择
		error_checkBox2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					error_checkBox1.setChecked(false);
					error_checkBox3.setChecked(false);
					error_checkBox1.setTextColor(Color.parseColor("#999999"));
					error_checkBox2.setTextColor(Color.parseColor("#ffffff"));
					error_checkBox3.setTextColor(Color.parseColor("#999999"));
				} else
					error_checkBox2.setTextColor(Color.parseColor("#999999"));
			}
		});
		error_checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					error_checkBox2.setChecked(false);
					error_checkBox3.setChecked(false);
					error_checkBox1.setTextColor(Color.parseColor("#ffffff"));
					error_checkBox2.setTextColor(Color.parseColor("#999999"));
					error_checkBox3.setTextColor(Color.parseColor("#999999"));
				} else
					error_checkBox1.setTextColor(Color.parseColor("#999999"));
			}
		});
		error_checkBox3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					error_checkBox2.setChecked(false);
					error_checkBox1.setChecked(false);
					error_checkBox1.setTextColor(Color.parseColor("#999999"));
					error_checkBox3.setTextColor(Color.parseColor("#ffffff"));
					error_checkBox2.setTextColor(Color.parseColor("#999999"));

				} else
					error_checkBox3.setTextColor(Color.parseColor("#999999"));
			}
		});
	}
}
