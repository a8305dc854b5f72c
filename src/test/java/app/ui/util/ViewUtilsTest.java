/*
 * Exercises ViewUtils against a themed Robolectric context: theme and typed-array lookups, colour
 * and tint helpers, shape drawable updates, insets, layout direction, animators, the executor,
 * Firebase version components, URL and HTTP helpers, and small maths helpers. The last test checks
 * that the public StyleableIds arrays are sorted and separate. Each test pins exact values, so a
 * change to a helper's fallback or mapping shows up as a failed assertion with concrete numbers.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.internal.ViewUtils.RelativePadding;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.lordania.umbrella.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.version.LibraryVersion;
import app.version.LibraryVersionValue;
import okhttp3.HttpUrl;

/**
 * The public helpers of ViewUtils, StyleableIds and the version components.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AppTheme supplies the theme attributes the lookups resolve, while the bare application
     * context is used only for resources.
     */
    private final Context themed = new ContextThemeWrapper(app, R.style.AppTheme);

    @Test
    public void themeAttributesResolveOrFallBack() {
        View view = new View(themed);
        int primary = app.getResources().getColor(R.color.colorPrimary);
        // colorPrimary resolves through the theme to the same value as the colorPrimary resource.
        assertEquals(primary, ViewUtils.getThemeColor(view, R.attr.colorPrimary));
        assertEquals(primary, ViewUtils.resolveThemeAttr(themed, R.attr.colorPrimary).data);
        // AppTheme leaves autoSizeTextType unset, so the lookup gives null instead of a
        // TypedValue.
        assertNull(ViewUtils.resolveThemeAttr(themed, R.attr.autoSizeTextType));
        // With the attribute unresolved, the supplied default 7 comes back unchanged.
        assertEquals(7, ViewUtils.getThemeAttrData(themed, R.attr.autoSizeTextType, 7));
        assertTrue(ViewUtils.resolveThemeBoolean(themed, R.attr.windowActionBar, false));
        // With default false, a colour attribute also yields false, so this only shows that no
        // true value is produced from it.
        assertFalse(ViewUtils.resolveThemeBoolean(themed, R.attr.colorPrimary, false));
        // An unresolved attribute returns the caller's default, here true.
        assertTrue(ViewUtils.resolveThemeBoolean(themed, R.attr.autoSizeTextType, true));
        try {
            // Unlike the lookups above, a missing colour throws, and the message names the view
            // class and the full attribute name.
            ViewUtils.getThemeColor(view, R.attr.autoSizeTextType);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("android.view.View requires a value for the com.lordania.umbrella:attr/autoSizeTextType attribute"));
        }
    }

    @Test
    public void typedValuesReadAResourceFirstThenTheInlineValue() {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/colorPrimary")
                .addAttribute(android.R.attr.textColorHint, "#ff0000")
                .addAttribute(android.R.attr.background, "@drawable/ic_delete")
                .addAttribute(android.R.attr.foreground, "#00ff00")
                .build();
        // The helpers take positions in this array, not attribute ids: 0 is background, 1
        // foreground, 2 textColor, 3 textColorHint, and 4 textSize, which the attribute set leaves
        // empty.
        int[] indexes = {android.R.attr.background, android.R.attr.foreground, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textSize};
        TypedArray array = themed.obtainStyledAttributes(attributes, indexes);
        // Position 2 holds a resource reference, which is resolved to the colour resource.
        assertEquals(app.getResources().getColor(R.color.colorPrimary), ViewUtils.getColorStateList(themed, array, 2).getDefaultColor());
        // Position 3 holds an inline hex value, which becomes a one-colour list with red as its
        // default.
        assertEquals(Color.RED, ViewUtils.getColorStateList(themed, array, 3).getDefaultColor());
        // The empty slot gives null rather than a default list.
        assertNull(ViewUtils.getColorStateList(themed, array, 4));
        // A drawable reference is loaded as a bitmap drawable, while the inline colour at position
        // 1 becomes a ColorDrawable holding green.
        assertTrue(ViewUtils.getDrawable(themed, array, 0) instanceof BitmapDrawable);
        assertEquals(Color.GREEN, ((ColorDrawable) ViewUtils.getDrawable(themed, array, 1)).getColor());
        assertNull(ViewUtils.getDrawable(themed, array, 4));
        // Recycled before the same attributes are obtained again through TintTypedArray.
        array.recycle();

        // Repeats the colour checks through the TintTypedArray overload, which must agree with the
        // TypedArray one.
        TintTypedArray tint = TintTypedArray.obtainStyledAttributes(themed, attributes, indexes);
        assertEquals(app.getResources().getColor(R.color.colorPrimary), ViewUtils.getColorStateList(themed, tint, 2).getDefaultColor());
        assertEquals(Color.RED, ViewUtils.getColorStateList(themed, tint, 3).getDefaultColor());
        tint.recycle();
    }

    @Test
    public void colourHelpersGiveTheValuesOfTheirComments() {
        // The expected value equals compositing the red overlay at alpha 200 × 0.5 = 100 over
        // white: red stays 255, and green and blue become 255 − 100 = 155.
        assertEquals(Color.rgb(255, 155, 155), ViewUtils.blendColors(Color.WHITE, Color.argb(200, 255, 0, 0), 0.5f));

        ColorDrawable drawable = new ColorDrawable();
        ColorStateList states = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.RED, Color.BLUE});
        // With either the tint list or the mode missing there is nothing to build, and null comes
        // back.
        assertNull(ViewUtils.createTintFilter(drawable, null, PorterDuff.Mode.SRC_IN));
        assertNull(ViewUtils.createTintFilter(drawable, states, null));
        // Once the drawable is in the pressed state, the filter takes the pressed entry, red,
        // rather than the fallback blue.
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), ViewUtils.createTintFilter(drawable, states, PorterDuff.Mode.SRC_IN));

        // The first six values map to the listed modes in order, and 0 matches none of them, so
        // the fallback XOR comes back.
        int[] values = {3, 5, 9, 14, 15, 16, 0};
        PorterDuff.Mode[] modes = {PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_ATOP,
                PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN, PorterDuff.Mode.ADD, PorterDuff.Mode.XOR};
        for (int i = 0; i < values.length; i++) {
            assertEquals(modes[i], ViewUtils.toPorterDuffMode(values[i], PorterDuff.Mode.XOR));
        }
    }

    /** Counts the redraws that the helpers cause through the setters. */
    private static final class CountingShape extends MaterialShapeDrawable {
        /**
         * Counts only the calls that reach the drawable, so a helper that skips an equal value
         * leaves the count unchanged.
         */
        int interpolations;
        int elevations;

        @Override
        public void setInterpolation(float interpolation) {
            interpolations++;
            super.setInterpolation(interpolation);
        }

        @Override
        public void setParentAbsoluteElevation(float elevation) {
            elevations++;
            super.setParentAbsoluteElevation(elevation);
        }
    }

    @Test
    public void shapeHelpersChangeTheDrawableOnlyWhenTheValueDiffers() {
        View view = new View(themed);
        CountingShape shape = new CountingShape();
        view.setBackground(shape);
        ViewUtils.setInterpolation(view, 0.5f);
        // The second call passes the same 0.5, so the count stays at 1.
        ViewUtils.setInterpolation(view, 0.5f);
        assertEquals(0.5f, shape.getInterpolation(), 0f);
        assertEquals(1, shape.interpolations);

        ViewUtils.updateElevationOffset(view, shape);
        // Before initializeElevationOverlay, the helper does not call the elevation setter.
        assertEquals(0, shape.elevations);
        shape.initializeElevationOverlay(new ContextThemeWrapper(app, R.style.Theme_MaterialComponents));
        FrameLayout outer = new FrameLayout(themed);
        FrameLayout inner = new FrameLayout(themed);
        ViewCompat.setElevation(outer, 2f);
        ViewCompat.setElevation(inner, 4f);
        outer.addView(inner);
        inner.addView(view);
        // The ancestors' elevations sum to 2 + 4 = 6; the repeated call with the same total leaves
        // the count at 1.
        ViewUtils.updateElevationOffset(view, shape);
        ViewUtils.updateElevationOffset(view, shape);
        assertEquals(6f, shape.getParentAbsoluteElevation(), 0f);
        assertEquals(1, shape.elevations);

        // Treatment code 1 gives a cut corner and 0 gives a rounded one.
        assertTrue(ViewUtils.createCornerTreatment(1) instanceof CutCornerTreatment);
        assertTrue(ViewUtils.createCornerTreatment(0) instanceof RoundedCornerTreatment);
    }

    @Test
    public void viewHelpersHandInsetsDirectionAndAnimators() {
        View view = new View(themed);
        // Relative order is start, top, end, bottom, so start is 1 and bottom is 4.
        view.setPaddingRelative(1, 2, 3, 4);
        List<RelativePadding> seen = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        ViewUtils.applyWindowInsets(view, (v, insets, padding) -> {
            seen.add(padding);
            starts.add(padding.start);
            // Changing the passed padding must not leak into the next dispatch.
            padding.start = 99;
            return insets;
        });
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().build();
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // Both dispatches report start 1 despite the write of 99, and the two padding objects are
        // distinct, so each dispatch gets a fresh copy of the initial padding.
        assertEquals(Arrays.asList(1, 1), starts);
        assertNotSame(seen.get(0), seen.get(1));
        assertEquals(4, seen.get(1).bottom);

        // A new view is left to right until its direction is set to RTL.
        assertFalse(ViewUtils.isRtl(view));
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertTrue(ViewUtils.isRtl(view));

        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CircularRevealFrameLayout reveal = new CircularRevealFrameLayout(activity);
        activity.setContentView(reveal);
        try {
            // Without reveal info set, building the animator throws IllegalStateException.
            ViewUtils.createRevealAnimator(reveal, 10f, 10f, 50f);
            fail();
        } catch (IllegalStateException expected) {
        }
        reveal.setRevealInfo(new CircularRevealWidget.RevealInfo(10f, 10f, 5f));
        // With reveal info present, the result is an AnimatorSet of two child animators.
        assertEquals(2, ((AnimatorSet) ViewUtils.createRevealAnimator(reveal, 10.7f, 10f, 50f)).getChildAnimations().size());

        Animator late = ValueAnimator.ofInt(0, 1).setDuration(200);
        late.setStartDelay(100);
        Animator long_ = ValueAnimator.ofInt(0, 1).setDuration(250);
        List<Animator> animators = new ArrayList<>(Arrays.asList(late, long_));
        AnimatorSet set = new AnimatorSet();
        ViewUtils.playAnimatorsTogether(set, animators);
        // late ends at 100 + 200 = 300 and long_ at 250, so the helper inserts a third animator at
        // index 0 whose duration is the latest end, 300, and the set receives all three.
        assertEquals(3, animators.size());
        assertEquals(300, animators.get(0).getDuration());
        assertEquals(3, set.getChildAnimations().size());
    }

    @Test
    public void executorRunsTasksOneAtATimeOnNamedThreads() throws Exception {
        // The prefix plus a counter starting at 1 names the thread, as the check for worker-1
        // shows.
        ExecutorService executor = ViewUtils.createExecutor("worker-");
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        Set<String> names = Collections.synchronizedSet(new HashSet<>());
        List<Future<?>> tasks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tasks.add(executor.submit(() -> {
                // Records the peak number of tasks running at once; a value of 1 proves the tasks
                // never overlapped.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                names.add(Thread.currentThread().getName());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                running.decrementAndGet();
            }));
        }
        for (Future<?> task : tasks) {
            // The timeout makes a stuck executor fail the test instead of hanging it.
            task.get(5, TimeUnit.SECONDS);
        }
        assertEquals(1, most.get());
        // Every task ran on one and the same named thread.
        assertEquals(Collections.singleton("worker-1"), names);
        executor.shutdown();
    }

    @Test
    public void versionComponentsYieldLibraryVersions() {
        Component<?> fixed = ViewUtils.createVersionComponent("fixed", "1.0");
        Component<?> read = ViewUtils.createFirebaseComponent("read", context -> context.getPackageName());
        // The context-reading component declares a required Context dependency, which the runtime
        // must satisfy.
        assertTrue(read.getDependencies().contains(Dependency.required(Context.class)));

        // Runnable::run starts components on the calling thread; no registrars are given, and the
        // application is registered as the Context that read needs.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(app, Context.class), fixed, read);
        // setOf gathers every LibraryVersion in the runtime, and the comparison relies on
        // LibraryVersionValue equalling any LibraryVersion with the same values.
        Set<LibraryVersion> versions = runtime.setOf(LibraryVersion.class);
        assertEquals(new HashSet<>(Arrays.asList(new LibraryVersionValue("fixed", "1.0"),
                new LibraryVersionValue("read", "com.lordania.umbrella"))), versions);
    }

    @Test
    public void plainHelpersGiveTheValuesOfTheirComments() {
        // The result is the path plus the query; without a query no ? is added, but an empty query
        // keeps its ?.
        assertEquals("/a/b?x=1", ViewUtils.buildUrl(HttpUrl.get("https://example.com/a/b?x=1")));
        assertEquals("/a/b", ViewUtils.buildUrl(HttpUrl.get("https://example.com/a/b")));
        assertEquals("/a?", ViewUtils.buildUrl(HttpUrl.get("https://example.com/a?")));

        int[] codes = {100, 200, 301, 404, 503};
        // 100, 301 and 503 map to 1, while 200 and 404 map to 0.
        int[] classes = {1, 0, 1, 0, 1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(classes[i], ViewUtils.classifyHttpStatus(codes[i]));
        }
        assertFalse(ViewUtils.requiresRequestBody("GET"));
        assertFalse(ViewUtils.requiresRequestBody("HEAD"));
        // The method name comparison is case-sensitive, so lowercase get counts as needing a body.
        assertTrue(ViewUtils.requiresRequestBody("get"));
        // 10 + (20 − 10) × 0.25 = 12.5, and a factor of 1.5 is not clamped, giving 25.
        assertEquals(12.5f, ViewUtils.lerp(10f, 20f, 0.25f), 0f);
        assertEquals(25f, ViewUtils.lerp(10f, 20f, 1.5f), 0f);
        // Points (0, 0) and (3, 4) form a 3-4-5 triangle, so the distance is 5.
        assertEquals(5f, ViewUtils.distanceBetween(0f, 0f, 3f, 4f), 0f);
        assertTrue(ViewUtils.getKotlinVersion().matches("\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void styleableArraysAreSortedAndSeparate() throws Exception {
        for (Field field : StyleableIds.class.getFields()) {
            // Each public field of StyleableIds is read as a static int array and must already be
            // in ascending order.
            int[] ids = (int[]) field.get(null);
            int[] sorted = ids.clone();
            Arrays.sort(sorted);
            assertTrue(field.getName(), Arrays.equals(sorted, ids));
        }
        assertTrue(Arrays.equals(StyleableIds.SWITCH_ATTRS, StyleableIds.TAB_ATTRS));
        // The two arrays hold the same ids but are separate objects, so changing one cannot change
        // the other.
        assertNotSame(StyleableIds.SWITCH_ATTRS, StyleableIds.TAB_ATTRS);
        // Pins element 11 of CARD_ATTRS to an exact id, so a reordering is caught.
        assertEquals(2130969260, StyleableIds.CARD_ATTRS[11]);
    }
}
