/*
 * Puts a question, an answer and per-choice counts into the QuizManager singleton, then attaches a
 * ClasswareQuesResultFragment to a bare FragmentActivity and reads what it renders. The first test
 * checks the question, the total of answers, the lettered choice cells with their counts, and the
 * broadcast sent on close. The second, in landscape with empty choice texts, checks that a
 * letters-only grid laid out in one row replaces the text grid.
 */
package com.quavivik.ralnotor.lib.quiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.QuizAnswer;
import common.QuizManager;
import common.QuizQuestion;

/**
 * The quiz result page: the question, how many answered and each choice's count, from the quiz
 * manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ClasswareQuesResultFragmentTest {

    /**
     * The manager is filled before the fragment is added, so whatever the fragment reads while
     * building its view is already set; commitNow and idling the main looper make getView non-null
     * by the time it returns.
     */
    private static View show(String[] choices, int[] counts) {
        QuizManager.getInstance().setCurrentQuestion(new QuizQuestion("哪个是问候语？", choices));
        QuizManager.getInstance().setCurrentAnswer(new QuizAnswer(0));
        QuizManager.getInstance().setAnswerCounts(counts);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClasswareQuesResultFragment fragment = new ClasswareQuesResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String cell(GridView grid, int position) {
        // Asks the adapter for a fresh view, with nothing to recycle, and joins the choice text
        // and the count text with a space: "A. 你好" and "3人" give "A. 你好 3人".
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.quiz_choice_text)).getText() + " "
                + ((TextView) cell.findViewById(R.id.quiz_choice_count)).getText();
    }

    @Test
    public void theResultShowsTheQuestionTheAnswersAndClosesByBroadcast() {
        View page = show(new String[]{"你好", "再见", "谢谢"}, new int[]{3, 0, 5});
        assertEquals("哪个是问候语？", ((TextView) page.findViewById(R.id.textview_classware_result_question)).getText().toString());
        // 8 is the sum of the counts, 3 + 0 + 5.
        assertEquals("8", ((TextView) page.findViewById(R.id.textview_classware_result_numanswer)).getText().toString());
        GridView choices = page.findViewById(R.id.gridview_classware_result_selections);
        assertEquals(View.VISIBLE, choices.getVisibility());
        assertEquals("A. 你好 3人", cell(choices, 0));
        // The third choice gets the letter C and its count of 5.
        assertEquals("C. 谢谢 5人", cell(choices, 2));

        page.findViewById(R.id.tv_close_quiz).performClick();
        // The close tap sends a broadcast with this action, and it is the first broadcast the
        // shadow application records.
        assertEquals("action_close_quiz", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void choicesWithoutTextShowOnlyTheirLettersInOneRowWhenLandscape() {
        // The qualifiers switch to landscape before show builds the activity, so the fragment
        // inflates landscape resources.
        RuntimeEnvironment.setQualifiers("land");
        View page = show(new String[]{"", "", "", ""}, new int[]{1, 2, 0, 4});
        GridView letters = page.findViewById(R.id.gridview_classware_result_selections_char);
        assertEquals(View.GONE, page.findViewById(R.id.gridview_classware_result_selections).getVisibility());
        assertEquals(View.VISIBLE, letters.getVisibility());
        // The four choices fit one row, so the grid has four columns.
        assertEquals(4, letters.getNumColumns());
        // The fourth cell is D with its count of 4; with an empty text the letter stands alone,
        // without a period.
        assertEquals("D 4人", cell(letters, 3));
    }
}
