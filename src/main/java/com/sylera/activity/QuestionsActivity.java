package com.sylera.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melvovex.categoryId_17_40.R;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.fragment.QuestionsViewPagerFragment;

/**
 * 类注解: 做题页面
 * The answering screen for chapter practice, past papers, smart papers, pre-exam papers and saved
 * papers (CustomerInfo.getQuestionsType() 1, 2, 3, 4, 8). It is the error-book screen with
 * answering pages: the answers go into the inherited static questionsAnswerMap, and the
 * inherited static NextPage() turns the page after a single choice. Unlike the error book, it
 * shows the clock and the rest button.
 */
public class QuestionsActivity extends ErrorQuestionQuestionsActivity {

    @Override
    public void initViews() {
        // The clock is shown after the inherited setup so that this screen's visibility is the
        // last one set; the error book it extends does not show it.
        super.initViews();
        showClock();
    }

    @Override
    public void initTimerSubtract(long total) {
        super.initTimerSubtract(total);
        // Shown again after the inherited timer setup, so the clock stays visible once a time is
        // set.
        showClock();
    }

    private void showClock() {
        findViewById(R.id.imagebutton_QuestionsMain_time).setVisibility(View.VISIBLE);
        findViewById(R.id.chronometer_QuestionsMain_time).setVisibility(View.VISIBLE);
    }

    @Override
    protected Fragment newPage(Context context, QuestionsDataInfo info, Integer number, Integer sum, Integer textSize) {
        // Answering pages instead of the error book's pages; the pager and the answer map are
        // inherited.
        return new QuestionsViewPagerFragment(context, info, number, sum, textSize);
    }
}
