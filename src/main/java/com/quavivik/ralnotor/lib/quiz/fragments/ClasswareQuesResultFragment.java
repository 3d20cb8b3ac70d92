/*
 * Shows live results for the quiz question held by the QuizManager singleton: the question text,
 * the total number of answers, and a grid of choices with their answer counts. When every choice
 * string is empty it uses the GrapeGridview grid, otherwise the plain GridView, and only one of
 * the two is visible. refreshChoices rebuilds the adapter for the current orientation.
 * refreshAnswerCounts, which QuizResultCallback also triggers, pushes new counts into whichever
 * adapter is in use. Taps on the result area or on any grid item broadcast show_bar, and the close
 * view broadcasts action_close_quiz.
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;
import com.quavivik.ralnotor.lib.quiz.view.GrapeGridview;

import java.lang.reflect.Field;

import common.ChoiceGridAdapter;
import common.GrapeGridAdapter;
import common.QuizAnswer;
import common.QuizManager;
import common.QuizQuestion;
import common.QuizResultCallback;

/**
 * 课件题目结果
 */
public class ClasswareQuesResultFragment extends Fragment implements QuizResultCallback, View.OnClickListener, AdapterView.OnItemClickListener
{
    private TextView questionView;
    private TextView answerCountView;
    private LinearLayout resultLayout;
    private ChoiceGridAdapter gridAdapter;
    private GridView choiceGrid;

    private GrapeGridview charGrid;
    private GrapeGridAdapter charAdapter;
    /**
     * Number of choices in the current question; it becomes the column count of the GrapeGridview
     * in landscape.
     */
    private int questionCount = 0;
    private boolean landscape = false;
    private final String showBarAction = "show_bar";
    private final String closeQuizAction = "action_close_quiz";
    private TextView closeQuizView;

    public ClasswareQuesResultFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so layout parameters on the root of the XML are not applied
        // by any container.
        View composedView = inflater.inflate(R.layout.fragment_classware_quesresult, null);
        this.questionView = (TextView) composedView.findViewById(R.id.textview_classware_result_question);
        this.answerCountView = (TextView) composedView.findViewById(R.id.textview_classware_result_numanswer);
        this.resultLayout = (LinearLayout) composedView.findViewById(R.id.linearlayout_classware_result_layout);
        this.resultLayout.setOnClickListener(this);

        this.choiceGrid = (GridView) composedView.findViewById(R.id.gridview_classware_result_selections);

        this.charGrid = (GrapeGridview) composedView.findViewById(R.id.gridview_classware_result_selections_char);

        this.closeQuizView = (TextView)composedView.findViewById(R.id.tv_close_quiz);
        this.closeQuizView.setOnClickListener(this);

        return composedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Skips setup when the fragment is not attached, since the steps below rely on the
        // activity and its resources.
        if (!isAdded())
        {
            return;
        }
        if (QuizManager.getInstance().getCurrentQuestion() != null)
        {
            String question = QuizManager.getInstance().getCurrentQuestion().getText();
            // An empty question text leaves whatever text the layout already holds.
            if (!TextUtils.isEmpty(question))
            {
                this.questionView.setText(question);
            }
        }
        // 刷新答案
        refreshChoices();
        // 刷新答案数量
        refreshAnswerCounts();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reached only when the host activity handles configuration changes itself; it rebuilds
        // the grids so the column counts match the new orientation.
        refreshChoices();
    }

    private boolean isLandscape()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 刷新答案
    private void refreshChoices()
    {
        // With no question, or no choice array, the method returns before touching either grid, so
        // neither adapter is created.
        QuizQuestion question = QuizManager.getInstance().getCurrentQuestion();
        QuizAnswer currentAnswer = QuizManager.getInstance().getCurrentAnswer();
        String[] choiceArr = null;
        // -1 stands for no selected answer yet and is handed to the adapter as is.
        int result = -1;
        if (question != null)
        {
            choiceArr = question.getChoices();
        }
        if (currentAnswer != null)
        {
            result = currentAnswer.getSelectedIndex();
        }
        if (choiceArr == null)
        {
            return;
        }
        questionCount = choiceArr.length;

        landscape = isLandscape();
        // In landscape the GrapeGridview gets one column per choice and the text grid two; in
        // portrait they get two and one. For example, four empty choices in landscape give a
        // four-column GrapeGridview.
        if(landscape)
        {
            charGrid.setNumColumns(questionCount);
            choiceGrid.setNumColumns(2);
        }
        else
        {
            charGrid.setNumColumns(2);
            choiceGrid.setNumColumns(1);
        }

        if(allChoicesEmpty())
        {
            choiceGrid.setVisibility(View.GONE);
            charGrid.setVisibility(View.VISIBLE);
            charAdapter = new GrapeGridAdapter(getActivity(), choiceArr, result, QuizManager.getInstance().getAnswerCounts(), charGrid);
            charGrid.setAdapter(charAdapter);
            // A fully transparent selector removes the default press highlight on grid items.
            charGrid.setSelector(new ColorDrawable(0x00000000));
            charGrid.setOnItemClickListener(this);
        }
        else
        {
            choiceGrid.setVisibility(View.VISIBLE);
            charGrid.setVisibility(View.GONE);
            gridAdapter = new ChoiceGridAdapter(getActivity(), choiceArr, result, QuizManager.getInstance().getAnswerCounts());
            choiceGrid.setAdapter(gridAdapter);
            choiceGrid.setSelector(new ColorDrawable(0x00000000));
            choiceGrid.setOnItemClickListener(this);
        }
    }

    /**
     * Sums the per-choice counts for the total, so counts 3, 5 and 0 display as 8, and a null
     * array shows 0. The adapters can still be null if refreshChoices returned early, hence the
     * checks.
     */
    @Override
    public void refreshAnswerCounts()
    {
        int[] answerCounts = QuizManager.getInstance().getAnswerCounts();
        int counts = 0;
        if (answerCounts != null)
        {
            for (int count : answerCounts)
            {
                counts += count;
            }
        }
        if (this.answerCountView != null)
        {
            this.answerCountView.setText(counts + "");
        }
        // Uses the same empty-choices test as refreshChoices, so the counts go to the adapter that
        // is actually attached.
        if (allChoicesEmpty())
        {
            if (charAdapter != null)
            {
                charAdapter.updateCounts(QuizManager.getInstance().getAnswerCounts());
                charAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            if (this.gridAdapter != null)
            {
                this.gridAdapter.updateCounts(QuizManager.getInstance().getAnswerCounts());
                this.gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.linearlayout_classware_result_layout)
        {
            sendShowBarBroadcast();
        }
        else if(v.getId() == R.id.tv_close_quiz)
        {
            //关闭课件题目
            sendCloseQuizBroadcast();
        }

    }

    //发送关闭课件题目广播
    private void sendCloseQuizBroadcast()
    {
        Intent intent = new Intent(closeQuizAction);
        // Sent as a plain broadcast that carries only the action string.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        sendShowBarBroadcast();

    }

    private void sendShowBarBroadcast()
    {
        Intent intent = new Intent(showBarAction);
        getActivity().sendBroadcast(intent);
    }
    
    /**
     * A missing question or choice array is treated as two empty choices and so counts as all
     * empty; a single non-empty string is enough to return false.
     */
    private boolean allChoicesEmpty()
    {
        QuizQuestion question = QuizManager.getInstance().getCurrentQuestion();
        String[] choiceArr = null;
        if(question != null)
        {
            choiceArr = question.getChoices();
        }
        if(choiceArr == null)
        {
            choiceArr = new String[]{"",""};
        }
        for(String choice : choiceArr)
        {
            if(!TextUtils.isEmpty(choice))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * After detaching, clears the support Fragment's private mChildFragmentManager field by
     * reflection. If the field is absent or cannot be accessed, the exception is rethrown
     * unchecked from onDetach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
