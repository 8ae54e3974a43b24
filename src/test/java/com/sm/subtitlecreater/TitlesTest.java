/*
 * Drives the titles part of the app through Robolectric: the editor screen, the screen that lists
 * titles on a timeline, and the screen where one title is typed. Each test opens its screens on a
 * nine-second clip from TrimTest.makeVideo and fakes the player's preparation. It answers each
 * launch of the typing screen by hand and reads back the list the titles screen returns from its
 * tick button. The helpers are used in order: titles() builds and prepares a screen, typed()
 * consumes and answers the next launch, and returned() clicks the tick. Title times are checked as
 * start and end in milliseconds.
 */
package com.sm.subtitlecreater;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppLogoLoader;

import com.sm.subtitlecreater.activities.AddTextActivity;
import com.sm.subtitlecreater.activities.AddTitlesActivity;
import com.sm.subtitlecreater.activities.EditSubtitleActivity;
import com.sm.subtitlecreater.customVideoViews.CustomRangeSeekBar;
import com.sm.subtitlecreater.customVideoViews.RangeThumb;
import com.sm.subtitlecreater.datalayers.model.TimeAndImageView;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Style, time and type titles. */
@RunWith(RobolectricTestRunner.class)
public class TitlesTest {
    /**
     * A fresh root for every test, so the clip and any output of one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Absolute path of the clip made in setUp; every screen in these tests is opened on it.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        // Nine seconds gives the 9000 ms length that prepared() also reports, so one third of the
        // clip is 3000 ms.
        video = TrimTest.makeVideo(tmp.getRoot(), 9);
        // Points the app's output folder at the temporary root, so nothing is written outside it.
        AppLogoLoader.outputDirectory = tmp.getRoot();
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due, delayed
     * posts included.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the player reports once the clip is prepared. */
    private void prepared(VideoView view) throws Exception {
        // ShadowMediaPlayer needs media info for a data source before prepare() succeeds; here it
        // reports 9000 ms of duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(9000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        player.prepare();
        // The prepared listener taken from the shadow is the one the activity registered, so
        // calling it runs the activity's own code for a loaded clip.
        ShadowVideoView shadow = shadowOf(view);
        shadow.setDuration(9000);
        shadow.getOnPreparedListener().onPrepared(player);
        // A second and a half of looper time lets the work posted after preparation finish before
        // a test looks at the rows.
        idle(1500);
    }

    private static TimeAndImageView title(String text, int start, int end) {
        return new TimeAndImageView(text, start, end);
    }

    private AddTitlesActivity titles(TimeAndImageView... list) throws Exception {
        // The titles go in as a Serializable ArrayList under "list", with the clip under "path",
        // which is the same form returned() reads back.
        Intent intent = new Intent().putExtra("path", video).putExtra("list", new ArrayList<>(Arrays.asList(list)));
        AddTitlesActivity activity = Robolectric.buildActivity(AddTitlesActivity.class, intent).setup().get();
        // Every screen built here is already prepared, so tests begin from a loaded clip.
        prepared(activity.findViewById(R.id.videoPlayerView));
        return activity;
    }

    /** Answers the add/edit screen the titles screen opened. */
    private static void typed(Activity activity, String text, Integer pos) {
        // getNextStartedActivity consumes the launch, so each call answers one opening of the
        // typing screen; without a new launch it gets null and the next line fails.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), asked.getComponent().getClassName());
        Intent answer = new Intent().putExtra("title", text);
        // pos is sent only when an existing row is being edited; null stands for a new title.
        if (pos != null) answer.putExtra("pos", pos);
        shadowOf(activity).receiveResult(asked, RESULT_OK, answer);
        idle(1500);
    }

    @SuppressWarnings("unchecked")
    private static List<TimeAndImageView> returned(AddTitlesActivity activity) {
        // The tick button must finish with RESULT_OK; the cast is unchecked because the list comes
        // back as a Serializable extra.
        TrimTest.click(activity, R.id.ivRightMark);
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        return (List<TimeAndImageView>) shadowOf(activity).getResultIntent().getSerializableExtra("list");
    }

    private static View row(Activity activity, int index) {
        // Rows are the children of llSubtitle in list order, so index 0 is the first title.
        return ((LinearLayout) activity.findViewById(R.id.llSubtitle)).getChildAt(index);
    }

    private static void times(TimeAndImageView title, int start, int end) {
        // The title's text is used as the assertion message, so a failure names the title whose
        // time was wrong.
        assertEquals(title.getText(), start, title.getStartTime());
        assertEquals(title.getText(), end, title.getEndTime());
    }

    @Test
    public void editorOpensTitlesWhichAskForTheFirstTitleAndPlaceEachInAFreeGap() throws Exception {
        // Given only a path, the editor launches the titles screen at once, with isComeDirect set
        // to true.
        EditSubtitleActivity editor = Robolectric.buildActivity(EditSubtitleActivity.class,
                new Intent().putExtra("path", video)).setup().get();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddTitlesActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isComeDirect", false));

        AddTitlesActivity activity = Robolectric.buildActivity(AddTitlesActivity.class, opened).setup().get();
        // The first title is typed before the clip is prepared, and it still ends up at 0–3000
        // below.
        typed(activity, "Hello", null);
        prepared(activity.findViewById(R.id.videoPlayerView));
        TrimTest.click(activity, R.id.ivAddSubtitle);
        typed(activity, "World", null);
        // Two rows are shown, and the second row ends at 6000 ms, which is displayed as 00:06.0.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llSubtitle)).getChildCount());
        assertEquals("00:06.0", ((TextView) row(activity, 1).findViewById(R.id.tvProgressEnd)).getText().toString());
        List<TimeAndImageView> list = returned(activity);
        // The first title takes the first third, the next one the following third.
        times(list.get(0), 0, 3000);
        times(list.get(1), 3000, 6000);

        // The editor takes the list back and plays.
        shadowOf(editor).receiveResult(opened, RESULT_OK, shadowOf(activity).getResultIntent());
        // Handing the returned list to the editor starts its player.
        assertTrue(((VideoView) editor.findViewById(R.id.videoPlayer)).isPlaying());
    }

    @Test
    public void freeGapSearchUsesTheGapOrSaysNoSlot() throws Exception {
        // The clip has one free gap, from 2000 to 5000, between a and b; the new title c has to
        // fill exactly that gap.
        AddTitlesActivity gap = titles(title("a", 0, 2000), title("b", 5000, 9000));
        TrimTest.click(gap, R.id.ivAddSubtitle);
        typed(gap, "c", null);
        times(returned(gap).get(2), 2000, 5000);

        // a and b together cover 0–9000 with no gap, so adding a title gives only a toast and
        // opens no typing screen.
        AddTitlesActivity full = titles(title("a", 0, 3000), title("b", 3000, 9000));
        TrimTest.click(full, R.id.ivAddSubtitle);
        assertEquals("no slot available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    /** Drags one thumb of a row's range bar to the given fraction of the bar. */
    private static void dragThumb(CustomRangeSeekBar bar, int thumb, float to) {
        // Thumb 0 is the start handle and thumb 1 is the end handle, as the fling check below
        // shows.
        RangeThumb handle = bar.getThumbs().get(thumb);
        // The touch starts at the thumb's centre, its left pixel plus half its width, so the bar
        // picks this thumb.
        float from = handle.getPixel() + handle.getWidth() / 2f;
        // Turns the fraction into pixels: on a bar 900 px wide, 0.5 gives 450.
        float x = to * bar.getWidth();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        // The move passes through the midpoint, so the bar sees one step of movement before the
        // final position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + x) / 2, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void rangeBarMovesATitleWithinItsGapOnly() throws Exception {
        // a's end thumb can move freely within 3000–6000, up to where b starts.
        AddTitlesActivity activity = titles(title("a", 0, 3000), title("b", 6000, 9000));
        CustomRangeSeekBar bar = row(activity, 0).findViewById(R.id.timeLineBar);
        // The bar must already be laid out; at zero width, every fraction would map to pixel 0.
        assertTrue(bar.getWidth() > 0);
        // If the bar spans the 9000 ms clip, half its width is about 4500 ms, inside the gap; the
        // bounds 3500–6000 allow for thumb width and padding.
        dragThumb(bar, 1, 0.5f);
        TimeAndImageView a = returned(activity).get(0);
        assertEquals(0, a.getStartTime());
        assertTrue("end " + a.getEndTime(), a.getEndTime() > 3500 && a.getEndTime() < 6000);

        // Here b starts at 4000, so dragging a's end to 0.8, about 7200 ms, would cross b and is
        // refused with a toast.
        AddTitlesActivity blocked = titles(title("a", 0, 3000), title("b", 4000, 9000));
        // findViewById from llSubtitle gives the first timeLineBar found, which is the bar in the
        // first row.
        dragThumb(blocked.findViewById(R.id.llSubtitle).findViewById(R.id.timeLineBar), 1, 0.8f);
        assertEquals("no slot available", ShadowToast.getTextOfLatestToast());

        // A thumb flung past its edge stops there and leaves the other thumb where it was.
        bar = row(titles(title("a", 3000, 6000)), 0).findViewById(R.id.timeLineBar);
        for (int thumb = 0; thumb < 2; thumb++) {
            RangeThumb moved = bar.getThumbs().get(thumb);
            RangeThumb other = bar.getThumbs().get(1 - thumb);
            float otherAt = other.getPixel();
            float from = moved.getPixel() + moved.getWidth() / 2f;
            // The start thumb is flung a full width past the left edge, and the end thumb to twice
            // the width, far past the right edge.
            float to = thumb == 0 ? -bar.getWidth() : 2 * bar.getWidth();
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 5, 0));
            // The start thumb should stop at pixel 0, and the end thumb at the bar width minus its
            // own width, its last position that still fits.
            assertEquals(thumb == 0 ? 0 : bar.getWidth() - moved.getWidth(), moved.getPixel(), 0.01);
            assertEquals(otherAt, other.getPixel(), 0.01);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 5, 0));
        }
    }

    @Test
    public void titleIsEditedInPlaceAndDeleted() throws Exception {
        AddTitlesActivity activity = titles(title("a", 0, 3000), title("b", 3000, 6000));
        // Prepared again, as after a return from the background: the rows are not added twice.
        prepared(activity.findViewById(R.id.videoPlayerView));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llSubtitle)).getChildCount());
        row(activity, 1).findViewById(R.id.tvTitle).performClick();
        // peek leaves the launch pending, so typed() can still consume and check it.
        Intent edit = shadowOf(activity).peekNextStartedActivity();
        assertEquals(1, edit.getIntExtra("pos", -1));
        // A launch to edit a title carries its current text under "titles" and its row index under
        // "pos".
        assertEquals("b", edit.getStringExtra("titles"));
        // Answering with pos 1 replaces row 1's text in place instead of adding a row.
        typed(activity, "bee", 1);
        assertEquals("bee", ((TextView) row(activity, 1).findViewById(R.id.tvTitle)).getText().toString());

        row(activity, 0).findViewById(R.id.ivDelete).performClick();
        // The row left moved up: editing it now names its new index.
        row(activity, 0).findViewById(R.id.tvTitle).performClick();
        assertEquals(0, shadowOf(activity).peekNextStartedActivity().getIntExtra("pos", -1));
        List<TimeAndImageView> list = returned(activity);
        assertEquals(1, list.size());
        assertEquals("bee", list.get(0).getText());
        // The rows on screen agree with the returned list: one row left.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.llSubtitle)).getChildCount());
    }

    @Test
    public void emptyTitleIsRefusedAndATypedOneReturnedWithItsPosition() {
        // Passing pos and titles opens the typing screen as an edit of an existing title, with its
        // old text filled in.
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class, new Intent()
                .putExtra("path", video).putExtra("pos", 2).putExtra("titles", "old")).setup().get();
        EditText text = activity.findViewById(R.id.edtTitle);
        assertEquals("old", text.getText().toString());
        TrimTest.click(activity, R.id.ivClear);
        // A title made only of spaces counts as empty, so it gets a toast and the screen stays
        // open.
        text.setText("   ");
        TrimTest.click(activity, R.id.ivDone);
        assertEquals(activity.getString(R.string.enter_title_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Surrounding spaces are trimmed, so " new " comes back as "new", together with the pos
        // from the launch.
        text.setText(" new ");
        TrimTest.click(activity, R.id.ivDone);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("new", result.getStringExtra("title"));
        assertEquals(2, result.getIntExtra("pos", -1));
    }

    @Test
    public void colourFontAndSizeAreAppliedSavedAndRestored() {
        // Clearing the preferences first means any style restored below can only have come from
        // this test.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        EditSubtitleActivity editor = Robolectric.buildActivity(EditSubtitleActivity.class,
                new Intent().putExtra("path", video)).setup().get();
        // Consumes the automatic launch of the titles screen, so that it does not stay pending.
        shadowOf(editor).getNextStartedActivity();
        TextView preview = editor.findViewById(R.id.tvTitle1);
        int red = editor.getResources().getColor(R.color.red);
        TrimTest.click(editor, R.id.ivRed);
        assertEquals(red, preview.getCurrentTextColor());

        TrimTest.click(editor, R.id.ivFontType);
        RecyclerView fonts = editor.findViewById(R.id.rvFontType);
        // A short idle lets the RecyclerView lay out its rows; before that, getChildAt(1) has
        // nothing to return.
        idle(100);
        // Four fonts are offered, and clicking the second one gives the preview a typeface.
        assertEquals(4, fonts.getAdapter().getItemCount());
        fonts.getChildAt(1).performClick();
        Typeface font = preview.getTypeface();
        assertNotNull(font);

        TrimTest.click(editor, R.id.ivFontSize);
        ((SeekBar) editor.findViewById(R.id.sbSize)).setProgress(33);
        assertEquals(33f, preview.getTextSize(), 0.01);

        TrimTest.click(editor, R.id.ivColorPicker);
        // The colour picker opens as a dialog; closing it without a choice leaves red as the
        // colour.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        TrimTest.click(editor, R.id.ivRed);
        TrimTest.click(editor, R.id.ivAddSubtitle);

        EditSubtitleActivity again = Robolectric.buildActivity(EditSubtitleActivity.class,
                new Intent().putExtra("path", video)).setup().get();
        TextView restored = again.findViewById(R.id.tvTitle1);
        // A second editor opened on the same path restores the stored style: red, size 33, a font
        // other than the default, and ivRed marked as selected.
        assertEquals(red, restored.getCurrentTextColor());
        assertEquals(33f, restored.getTextSize(), 0.01);
        assertTrue(restored.getTypeface() != null && restored.getTypeface() != Typeface.DEFAULT);
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        assertEquals(again.getResources().getDrawable(R.drawable.drawable_background_selected).getConstantState(),
                again.findViewById(R.id.ivRed).getBackground().getConstantState());

        // Back asks first: keep stays, discard leaves.
        again.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // tvOk keeps the editor open, and tvCancel below closes it.
        ask.findViewById(R.id.tvOk).performClick();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(again.isFinishing());
    }
}
