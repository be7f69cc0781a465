/*
 * Builds a horizontal row of tabs, one inflated item per label read from the layout's
 * bottom_labels attribute, each with an image above its text. The constructors read the labels and
 * then call initTabWidget, which adds the items and keeps each item's CheckedTextView and root
 * view in two parallel lists at the same position. A click on an item first runs setTabsDisplay to
 * highlight that tab, then sets four static flags on CompositeActivity, then tells the registered
 * OnTabSelectedListener, if there is one.
 */
package com.sylera.method;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.melvovex.categoryId_17_40.R;
import com.sylera.activity.CompositeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义TabWidget
 */
public class CustomTabWidget extends LinearLayout {

    //默认图片
    private int[] mDrawableIds = {
        R.drawable.firstscreen_button_questionbank_bg
    };
    //选项卡名称数组
    private CharSequence[] mLabels;
    //选项卡标题控件及其所在的视图
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    private List<View> mViewList = new ArrayList<View>();
    //Tab点击事件的监听器
    private OnTabSelectedListener mTabListener;

    public CustomTabWidget(Context context) {
        super(context);
        initTabWidget(context);
    }

    /**
     * Delegates with defStyle 0, so the labels are still read from the XML attributes.
     */
    public CustomTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mLabels is filled only here from the TabWidget styleable's bottom_labels attribute; the
     * one-argument constructor skips this, and then initTabWidget finds mLabels null and builds no
     * tabs.
     */
    public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取xml文件中对应的属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabWidget, defStyle, 0);
        mLabels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
        // The TypedArray is recycled right after the single read; mLabels keeps the returned text
        // array, so nothing later touches the TypedArray.
        a.recycle();
        // Must run after mLabels is set, because the number of tabs comes from it.
        initTabWidget(context);
    }


    /**
     * Builds one child per label, in label order. The tabs take the images of mDrawableIds in
     * turn, starting again from the first when there are more tabs than images.
     */
    private void initTabWidget(final Context context) {
        //设置布局方向
        setOrientation(LinearLayout.HORIZONTAL);
        //设置布局资源
        LayoutInflater inflater = LayoutInflater.from(context);

        //控件的权重、重力、宽高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab splits the row's spare width evenly; this same params object is
        // passed to every addView call.
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        //获取tab的个数，即标签栏有几个子标签
        final int size = mLabels == null ? 0 : mLabels.length;
        /**
         * 遍历tab个数
          */
        for (int i = 0; i < size; i++) {
            // Final copy of i for the click listener to capture, so each listener keeps its own
            // tab's number rather than the loop's last value.
            final int index = i;
            //添加导航图像及标题
            View view = inflater.inflate(R.layout.firstscreen_tab_item, null);
            // With the single entry in mDrawableIds, i % 1 is 0 for every i, so every tab shows
            // the same image.
            CheckedTextView itemName = view.findViewById(R.id.item_name);

            //从Resources中获取图片，放在标题上方
            itemName.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
                    mDrawableIds[i % mDrawableIds.length]), null, null);
            itemName.setText(mLabels[i]);
            /**
             * 参数：child:将被添加到ViewGroup中的子View;
             *       params:新加入child 的布局的参数
             * 作用： 添加一个子View到当前的布局
             */
            this.addView(view, params);

            //记录选项卡的序号
            itemName.setTag(i);

            // Both lists are appended at position i together, which setTabsDisplay relies on to
            // pair each text view with its item view.
            mCheckedList.add(itemName);
            mViewList.add(view);
            // The whole inflated item takes the click, not only the text.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Highlighting runs before the flags and the listener, so the tab already
                    // looks selected when the listener is called.
                    setTabsDisplay(context, index);
                    // Every tab click sets the same four flags, section true and topic, scroll and
                    // pay false, whichever tab is pressed.
                    CompositeActivity.setSection(true);
                    CompositeActivity.setTopic(false);
                    CompositeActivity.setScroll(false);
                    CompositeActivity.setPay(false);
                    if (mTabListener != null) {
                        // Example with three tabs: tab 0 reports 0, tab 1 reports 2, and tab 2
                        // also reports 2.
                        if(index==1)
                        {
                            mTabListener.onTabSelected(2);
                        }
                        else
                        {
                            mTabListener.onTabSelected(index);
                        }
                    }
                }
            });
            // This start state matches setTabsDisplay for index 0 except for text size and
            // background, which are only set once a tab is clicked.
            if (i == 0) {
                //第一个选项卡默认选中
                itemName.setChecked(true);
                itemName.setTextColor(getResources().getColor(R.color.blue));
            } else {
                itemName.setChecked(false);
                itemName.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Restyles every tab with text size 10 in sp and a white background, then checks and colors
     * blue only the tab whose tag equals index. The tag holds the position from initTabWidget, so
     * an index with no tab, such as -1, leaves every tab unchecked and gray. Called directly, it
     * changes the look without setting the CompositeActivity flags or calling the listener.
     */
    public void setTabsDisplay(Context context, int index) {
        int size=mCheckedList.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView checkedTextView = mCheckedList.get(i);
            //设置文本字体大小
            checkedTextView.setTextSize(10);
            mViewList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
            // Every view in mCheckedList got an Integer tag in initTabWidget, so the cast and
            // unboxing hold for each entry.
            if ((Integer) checkedTextView.getTag() == index) {
                checkedTextView.setChecked(true);
                checkedTextView.setTextColor(getResources().getColor(R.color.blue));
            } else {
                checkedTextView.setChecked(false);
                checkedTextView.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * 设置Tab点击事件的监听器
     */
    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        // Only one listener is kept; a new call replaces the old one, and null stops
        // notifications.
        mTabListener = l;
    }

    /**
     * 监听器事件
     */
    public interface OnTabSelectedListener {
        /**
         * 点击序号为1的tab时传入2，其余传入tab的序号
         */
        void onTabSelected(int index);
    }
}
