/*
 * Shows one knowledge-point row inflated from grade_layout_item, holding a text view and an image
 * view. Both constructors inflate and add the row, so creating it from code or from XML gives the
 * same content. setKnowledgePoint then sets the text and sizes the text view to half the screen
 * width.
 */
package com.sylera.method;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovex.categoryId_17_40.R;

/**
 * 自定义View（view of subclasses）
 */
public class GradeItem extends LinearLayout{
    private TextView item_knowledgePoint;
    private ImageView img;

    public GradeItem(Context context) {
        super(context);
        initView(context);
    }

    public GradeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 通过自定义一个类继承布局，从而调用到布局中的控件
     * @param context
     */
    private void initView(Context context) {
        /**
         * 作用：得到要获取的布局item
         */
        View view = View.inflate(context, R.layout.grade_layout_item, null);
        /**
         * textView_grade_item详情等级表格中的文字TextView
         * Imageview_grade_item详情等级表格中的图像ImageView
         */
        item_knowledgePoint=view.findViewById(R.id.textView_grade_item_knowledgePoint);
        img = view.findViewById(R.id.Imageview_grade_item_knowledgePoint);
        // The row was inflated with a null root, so its root's layout_ attributes are not applied;
        // addView gives it this layout's default params.
        this.addView(view);
    }

    /**
     * 设置知识点的方法
     * @param knowledgePoint 知识点的字符序列
     */
    public void setKnowledgePoint(CharSequence knowledgePoint) {
        // Example: on a screen 1080 pixels wide the text view is set to 540 pixels; the width is
        // read again on every call.
        this.item_knowledgePoint.setWidth(widthPixels()/2);
        this.item_knowledgePoint.setText(knowledgePoint);
    }

    /**
     * 获取屏幕宽度
     * @return 屏幕宽度像素
     */
    public int widthPixels()
    {
        // Gives the full display width in pixels from this view's resources, not the width of the
        // parent layout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //获取宽度像素
        return dm.widthPixels;
    }
}
