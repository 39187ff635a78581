package doug.nasc.dspt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import setget.cnhteste.R;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    MainActivity activity;

    @Before
    public void consentAndMenu() {
        // ResetTask's two seconds of loading run on the main thread, its result on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With consent already stored, no consent dialog opens and the menu appears at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("OKTERMO", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Texts of the bank's questions under the category code, or all of them for 0. */
    static List<String> bank(int category) throws Exception {
        List<String> texts = new ArrayList<>();
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        for (String line : Files.readAllLines(Paths.get("src/main/assets/questions.txt"))) {
            String[] fields = line.split("\t");
            // The code is compared as text, so 2 matches "2" but not "02".
            if (category == 0 || fields[0].equals(category + "")) {
                texts.add(fields[1]);
            }
        }
        return texts;
    }

    void start(int button) {
        activity.findViewById(button).performClick();
        // Right after the click the loading screen is still shown; its result arrives only on the
        // idle below.
        assertEquals(3, activity.screen);
        ShadowLooper.idleMainLooper();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The box shown beside the right option, found from the question's own letter. */
    CheckBox box(boolean right) {
        // index already points one past the question on screen, so after the first question is
        // shown it is 1 and the question is questions[0].
        Question question = activity.questions[activity.index - 1];
        // Maps the letter to its option, for example "C" gives indexOf 2 and so optionC; any
        // letter outside A to E gives -1, and the array access throws.
        String answer = new String[]{question.optionA, question.optionB, question.optionC, question.optionD, question.optionE}["ABCDE".indexOf(question.correctLetter)];
        int[] texts = {R.id.txtA, R.id.txtB, R.id.txtC, R.id.txtD, R.id.txtE};
        for (int i = 0; i < 5; i++) {
            // Comparing the shown text, with its three-character prefix cut off, finds the box
            // even when the screen order differs from A to E. With right false, it returns the
            // first option that is not the answer.
            if (text(texts[i]).substring(3).equals(answer) == right) {
                return activity.checkboxes[i];
            }
        }
        throw new AssertionError();
    }

    void answer(CheckBox box) {
        box.performClick();
        // The 200 ms lets the marking, the counters and the toast that follow the click take
        // effect.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void categoryButtonStartsItsQuestionsAfterTheLoadingScreen() throws Exception {
        activity.findViewById(R.id.btLegislacao).performClick();
        // Back is ignored during loading: the screen stays at 3.
        activity.onBackPressed();
        assertEquals(3, activity.screen);
        ShadowLooper.idleMainLooper();

        assertEquals("Legislação", text(R.id.txtTitle));
        List<String> shown = new ArrayList<>();
        for (Question question : activity.questions) {
            shown.add(question.text);
        }
        // The questions appear in file order, and category 2 holds two of them, which gives "1 de
        // 2" below.
        assertEquals(bank(2), shown);
        assertEquals("1 de 2", text(R.id.txtQuestaoNum));
        // The question text is numbered and followed by its reference in parentheses.
        assertTrue(text(R.id.txtQuestaoTxt).startsWith("1) " + shown.get(0) + " (CTB"));
        ImageView picture = activity.findViewById(R.id.img);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertSame(activity.adView, ((ViewGroup) activity.findViewById(R.id.adMob)).getChildAt(0));
        // The next arrow stays disabled until the question has been answered.
        assertFalse(activity.findViewById(R.id.setaDireita).isEnabled());

        answer(box(true));
        activity.findViewById(R.id.setaDireita).performClick();
        // The second question of this category shows no picture.
        assertEquals(View.GONE, picture.getVisibility());
    }

    @Test
    public void answersAreMarkedAndCountedUpToTheResult() {
        start(R.id.btStart);
        CheckBox right = box(true);
        answer(right);
        assertEquals(Color.GREEN, colour(right));
        assertEquals(" ACERTOS: 1", text(R.id.txtQuestaoNum3));
        assertEquals("ACERTOU", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.setaDireita).isEnabled());

        activity.findViewById(R.id.setaDireita).performClick();
        assertEquals("2 de 2", text(R.id.txtQuestaoNum));
        CheckBox wrong = box(false);
        right = box(true);
        // A wrong answer turns the chosen box red and also marks the right box green and checked.
        answer(wrong);
        assertEquals(Color.RED, colour(wrong));
        assertEquals(Color.GREEN, colour(right));
        assertTrue(right.isChecked());
        assertEquals("ERROS: 1", text(R.id.txtQuestaoNum2));
        assertEquals("ERROU", ShadowToast.getTextOfLatestToast());

        // Answering the last question opens the result dialog; the start button's category is
        // titled "Geral".
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("RESULTADO", shadowOf(result).getTitle());
        assertEquals("Geral", ((TextView) result.findViewById(R.id.txtCategoria)).getText().toString());
        assertEquals(activity.chronometer.getText(), ((TextView) result.findViewById(R.id.txtTempo)).getText());
        assertEquals("1", ((TextView) result.findViewById(R.id.txtErros)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.txtAcertos)).getText().toString());
        result.findViewById(R.id.btOKResult).performClick();
        assertFalse(result.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.screen);
    }

    @Test
    public void backLeavesTheFirstQuizThroughTheInterstitialAndLaterStraight() throws Exception {
        start(R.id.btTodos);
        assertEquals("1 de " + bank(0).size(), text(R.id.txtQuestaoNum));
        ViewGroup firstBanner = activity.findViewById(R.id.adMob);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.screen);
        assertFalse(activity.canShowAd);
        assertFalse(activity.interstitialAd.isLoaded());

        start(R.id.btDMedicina);
        // The single adView is taken out of the old quiz screen's container before it is placed in
        // the new one, since a view can have only one parent.
        assertEquals(0, firstBanner.getChildCount());
        assertSame(activity.adView, ((ViewGroup) activity.findViewById(R.id.adMob)).getChildAt(0));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btStart).getVisibility());

        // Back from the menu finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
