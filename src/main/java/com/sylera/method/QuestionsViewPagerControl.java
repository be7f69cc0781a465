/*
 * Static helpers that build the views for one answer option: a wrap-content FrameLayout, a
 * LinearLayout with vertically centered content, a blue option TextView, and a radio button or
 * check box that ignores taps. The two initSelect methods look up the answer saved for a question
 * in QuestionsActivity.questionsAnswerMap. On a match they check the button and turn the option
 * text white. They only ever check and never uncheck, so a view used again for another question
 * keeps its earlier state unless the caller resets it. The class keeps no state of its own.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.QuestionsActivity;


/**
 * @method 初始化FrameLayout对象
 * @method 初始化LinearLayout布局对象
 * @method 设置选项文本框TextView
 * @method 设置单选按钮RadioButton、设置多选按钮CheckBox
 * @method 根据提取到的用户作答的答案设置选择框CheckBox选择状态
 * @method 根据提取到的用户作答的答案设置单选框RadioButton选择状态
 */

public class QuestionsViewPagerControl {

    /**
     * 初始化FrameLayout对象（宽、高均为WRAP_CONTENT）
     *
     * @param context Context of FrameLayout
     * @return FrameLayout对象
     */
    public static FrameLayout initFrameLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        // Plain ViewGroup.LayoutParams carry only width and height, with no margins or weight.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * 初始化LinearLayout布局对象：设置宽、高，内容垂直居中
     *
     * @param context      Context of the LinearLayout
     * @param layoutWidth  layout width
     * @param layoutHeight layout height
     * @return LinearLayout对象
     */
    @SuppressWarnings("deprecation")
    public static LinearLayout initLinearLayout(Context context, int layoutWidth, int layoutHeight) {
        LinearLayout layout = new LinearLayout(context);
        // layoutWidth and layoutHeight are pixel sizes or the MATCH_PARENT and WRAP_CONTENT
        // constants, passed on unchanged.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * 设置选项文本框TextView
     *
     * @param context:Context of the TextView
     * @param str:选项文字
     * @return TextView对象
     */
    @SuppressWarnings("deprecation")
    public static TextView initTextView(Context context, String str) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(str);
        // setTextSize(float) takes sp, so 18 scales with the user's font size setting.
        textView.setTextSize(18f);
        textView.setTextColor(context.getResources().getColor(R.color.blue));
        return textView;
    }

    /**
     * 设置单选按钮RadioButton
     * ：设置提交三个参数:button背景、设置layout参数，调用视图触发事件onClick,
     * false时，button效果不变灰
     *
     * @param context
     * @return
     */
    public static RadioButton initRadioButton(Context context) {

        RadioButton radioButton = new RadioButton(context);
        radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_son);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setLayoutParams(params);
        // Not clickable, so a tap on the button itself does not toggle it; its checked state comes
        // from initSelectRadioButton.
        radioButton.setClickable(false);
        return radioButton;
    }

    /**
     * 设置多选按钮CheckBox：设置提交三个参数:button背景、设置layout参数，调用视图触发事件onClick,false时，button效果不变灰
     *
     * @param context
     * @return
     */
    public static CheckBox initCheckBox(Context context) {
        CheckBox checkBox = new CheckBox(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(params);
        checkBox.setButtonDrawable(R.drawable.question_bank_scroll_fragment_dialog_checkbox);
        // As with the radio button, taps do not toggle it; initSelectCheckBox sets its state.
        checkBox.setClickable(false);
        return checkBox;
    }

    /**
     * 初始化多选框：答案包含该选项时选中
     *
     * @param questionID             :问题的ID（需要输入）：questionID，Key of the question，
     * @param checkBox:多选框
     * @param option_textView:       问题的选项框
     */
    public static void initSelectCheckBox(String questionID, CheckBox checkBox,
                                          TextView option_textView) {
        // A missing key, or an empty answer, leaves the check box and the text as they are.
        String answer = QuestionsActivity.questionsAnswerMap.get(questionID);
        if (answer != null && !answer.equals("")) {
            String opt = option_textView.getText().toString();

            // Substring test: for answer "AC", options "A" and "C" are checked and "B" is not. An
            // option with empty text matches any non-empty answer, because indexOf("") is 0.
            if (answer.indexOf(opt) >= 0) {
                checkBox.setChecked(true);
                option_textView.setTextColor(Color.WHITE);
            }
        }

    }

    /**
     * 初始化单选框
     *
     * @param questionID             :问题的ID（需要输入）：questionID，Key of the question
     * @param radioButton            :单选框，对应 option_textView
     * @param option_textView:问题的选项框
     * @param selectID:要选中的radioButton的ID
     */
    public static void initSelectRadioButton(String questionID, RadioButton radioButton,
                                             TextView option_textView, int selectID) {
        String answer = QuestionsActivity.questionsAnswerMap.get(questionID);
        if (answer != null && !answer.equals("")) {
            String opt = option_textView.getText().toString();
            // Whole-string match: for answer "B", only the option whose text is exactly "B"
            // qualifies, and only when selectID equals this radio button's view id; otherwise
            // nothing changes.
            if (opt.equals(answer) && selectID == radioButton.getId()) {
                radioButton.setChecked(true);
                option_textView.setTextColor(Color.WHITE);
            }
        }
    }
}
