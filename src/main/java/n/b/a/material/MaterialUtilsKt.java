/*
 * Groups unrelated static helpers: coroutine launchers for typing animations, atomic request
 * counters that saturate at Long.MAX_VALUE, circular-reveal and grouped animator builders, theme
 * and styled-attribute loaders, elevation and tint helpers, and small math and color utilities. No
 * static state is kept, and each helper works only on its arguments. Each launch method creates a
 * fresh Job, uses it as the parent of the coroutine and returns it, so the caller can cancel the
 * animation or pass it to cancelChildren. The theme lookups all go through resolveThemeValue, and
 * updateParentElevation builds on getTotalElevation.
 */
package n.b.a.material;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.animation.StartAnimBtnCoroutineKt;
import app.animation.StartAnimCoroutineKt;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

/** Набор статических вспомогательных методов. */
public final class MaterialUtilsKt {

    /**
     * @param btn        ссылка на нужную кнопку View
     * @param text       выводимый текст
     * @param textList   массив вводимых текстов
     * @param typingTime время печати */
    public static final Job launchButtonJob
    (final Button btn, final String text,
     final String[] textList,
     final long typingTime) {
        Intrinsics.checkNotNullParameter(btn, "btn");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(textList, "textList");
        // A standalone Job with no parent is added to the scope context, so the launched coroutine
        // becomes its child and cancelling the returned job stops the animation.
        final CompletableJob job = JobKt.Job(null);
        // The coroutine runs on the main dispatcher, which view updates need, and hands the delay,
        // the texts, the button, the text and the continuation to startAnimBtn.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(job)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> StartAnimBtnCoroutineKt.startAnimBtn(
                typingTime,
                textList,
                btn,
                text,
                continuation));
        // The job comes back right after launch, while the animation may still be pending or
        // running.
        return job;
    }

    /**
     * @param textView           ссылка на нужный текстовый View
     * @param textList           массив выводимых текстов
     * @param typingTime         время печати */
    public static final Job launchTextJob
    (TextView textView, final String[] textList,
     final long typingTime) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(textList, "textList");
        // Same scheme as launchButtonJob: a fresh parent Job on the main dispatcher, with the
        // animation delegated to startAnim.
        final CompletableJob job = JobKt.Job(null);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(job)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> StartAnimCoroutineKt.startAnim(
                typingTime,
                textList,
                textView,
                continuation));
        return job;
    }

    public static final void cancelChildren
    (final Job job) {
        // A null job is treated as nothing to cancel.
        if (job == null) return;
        Intrinsics.checkNotNullParameter(job, "$this$cancelChildren");
        // Every child gets cancel(null); the job itself stays active, so later work launched in
        // its scope still runs.
        final Iterator<Job> iterator = job.getChildren().iterator();
        while (iterator.hasNext()) {
            final Job child = iterator.next();
            // With a null cause, each child is cancelled with a default CancellationException.
            child.cancel((CancellationException) null);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only VirtualMachineError, ThreadDeath and LinkageError are rethrown with their own types.
     * Any other throwable, and null, returns normally, so the caller goes on to handle it.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * No tint list or no mode means no filter, so null is returned. Otherwise the color for the
     * drawable's current state is used, and it falls back to 0 (fully transparent) when no state
     * matches.
     */
    public static PorterDuffColorFilter createTintFilter(
        Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (tintList == null || tintMode == null) {
            return null;
        }
        int color = tintList.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * Adds n through a compare-and-set loop that retries whenever another thread changed the
     * counter between the read and the write. A counter at MAX_VALUE stays there. A sum that
     * overflows to a negative value is clamped, e.g. MAX_VALUE - 1 plus 5 stores MAX_VALUE. The
     * result is the value before the addition, so 3 plus 4 stores 7 and returns 3.
     */
    public static long addCapped(AtomicLong requested, long n) {
        long u;
        long r;
        long u2;
        do {
            u = requested.get();
            if (u == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            r = u + n;
            if (r < 0) {
                r = Long.MAX_VALUE;
            }
            u2 = u;
        } while (!requested.compareAndSet(u, r));
        return u2;
    }

    /**
     * Builds two animators that play together. One moves the widget's RevealInfo to the end
     * circle. The other is the framework circular reveal from the current radius out to endRadius.
     * The widget's RevealInfo must already be set, because its radius is read as the start value.
     */
    public static Animator createCircularRevealAnimator(CircularRevealWidget view, float centerX, float centerY, float endRadius) {
        Animator revealInfoAnimator = ObjectAnimator.ofObject(view, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});
        CircularRevealWidget.RevealInfo revealInfo = view.getRevealInfo();
        if (revealInfo != null) {
            float startRadius = revealInfo.radius;
            Animator revealCircularRevealAnimator = ViewAnimationUtils.createCircularReveal((View) view, (int) centerX, (int) centerY, startRadius, endRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{revealInfoAnimator, revealCircularRevealAnimator});
            return animatorSet;
        }
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
    }

    public static CornerTreatment createEdgeTreatment(int buttonShapeAttributeVersion) {
        // Only version 1 gives CutCornerTreatment. Every other value, 0 included, gives
        // RoundedCornerTreatment.
        if (buttonShapeAttributeVersion == 0 || buttonShapeAttributeVersion != 1) {
            return new RoundedCornerTreatment();
        }
        return new CutCornerTreatment();
    }

    /**
     * Straight-line distance through Math.hypot, e.g. (0,0) to (3,4) gives 5.
     */
    public static float distanceBetween(float firstX, float firstY, float secondX, float secondY) {
        return (float) Math.hypot(secondX - firstX, secondY - firstY);
    }

    /**
     * The padding is captured once, when this is called. Each later insets pass starts from that
     * original padding, not from padding an earlier pass applied.
     */
    public static void applyWindowInsets(View view, ViewUtils.OnApplyWindowInsetsListener insetListener) {
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int paddingBottom = view.getPaddingBottom();
        ViewUtils.RelativePadding initialPadding = new ViewUtils.RelativePadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Each call gets its own copy, so the listener may change it freely.
                return insetListener.onApplyWindowInsets(v, insets, new ViewUtils.RelativePadding(initialPadding));
            }
        });
        // An attached view asks for insets right away; otherwise the request waits until the view
        // is attached.
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                    // The listener removes itself first, so insets are requested only on the first
                    // attachment.
                    v.removeOnAttachStateChangeListener(this);
                    v.requestApplyInsets();
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                }
            });
        }
    }

    /**
     * Only a value that resolves to a boolean is used, and any nonzero data counts as true. A
     * missing attribute, or one of another type, gives defValue.
     */
    public static boolean resolveBooleanAttr(Context context, int resId, boolean defValue) {
        TypedValue tv = resolveThemeValue(context, resId);
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            if (tv.data != 0) {
                return true;
            }
            return false;
        }
        return defValue;
    }

    /**
     * Returns the raw data of the resolved value, which is a color int only when the attribute
     * resolves to a color. An unresolved attribute gives defaultValue.
     */
    public static int resolveColor(Context context, int attrRes, int defaultValue) {
        TypedValue tv = resolveThemeValue(context, attrRes);
        if (tv != null) {
            return tv.data;
        }
        return defaultValue;
    }

    /**
     * The view's canonical class name is the name shown in the exception when the theme lacks the
     * attribute.
     */
    public static int resolveViewAttr(View view, int attrRes) {
        return resolveAttrOrThrow(view.getContext(), attrRes, view.getClass().getCanonicalName());
    }

    public static ColorStateList loadColorStateList(Context context, TypedArray attributes, int index) {
        // A resource reference is preferred, so stateful lists load through AppCompatResources.
        // Otherwise, or if that gives null, the array's own value is used, and it may be null.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public static ColorStateList loadTintColorStateList(Context context, TintTypedArray attributes, int index) {
        // Same order as loadColorStateList, reading through the TintTypedArray wrapper.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Uses the same order as loadColorStateList: a drawable reference loads through
     * AppCompatResources first, and otherwise the array's own drawable is returned, which may be
     * null.
     */
    public static Drawable loadDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getDrawable(index);
    }

    /**
     * Sums the elevations of the ancestors, stopping at the first parent that is not a View, such
     * as the view root. The view's own elevation is not counted, and a view with no parent gives
     * 0.
     */
    public static float getTotalElevation(View v) {
        ViewParent parent = v.getParent();
        float totalElevation = 0.0f;
        while (parent instanceof View) {
            View element = (View) parent;
            totalElevation += element.getElevation();
            parent = element.getParent();
        }
        return totalElevation;
    }

    /**
     * A font scale of 1.3 or more counts as large; 1.2 does not.
     */
    public static boolean isLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Extra large starts at a font scale of exactly 2.0.
     */
    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isRtl(View view) {
        if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    /**
     * For x from 1 up to 2^30, rounds up to a power of two. The bit length of x - 1 is the shift
     * count, e.g. x = 5 gives 4, which is 3 bits, so the result is 8. x = 8 gives 7, also 3 bits,
     * so the result is again 8.
     */
    public static int nextPowerOfTwo(int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }

    public static void setCompatElevation(View child, float elevation) {
        Drawable background = child.getBackground();
        // Backgrounds that are not a MaterialShapeDrawable are left untouched.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
            // The drawable is updated only when the value really changes.
            if (materialShapeDrawable.getElevation() != elevation) {
                materialShapeDrawable.setElevation(elevation);
            }
        }
    }

    public static void updateParentElevation(View child, MaterialShapeDrawable background) {
        boolean overlayEnabled = true;
        // The parent elevation is tracked only when the elevation overlay is enabled.
        if (!background.isElevationOverlayEnabled()) {
            overlayEnabled = false;
        }
        if (overlayEnabled) {
            float parentElevation = getTotalElevation(child);
            // The sum of ancestor elevations is written to the drawable only when it differs from
            // the stored parent elevation.
            if (background.getParentAbsoluteElevation() != parentElevation) {
                background.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    /**
     * MAX_VALUE stays unbounded. A result below zero is reported through RxJavaPlugins.onError and clamped to
     * 0. Unlike addCapped, this returns the new value, e.g. 5 minus 3 returns 2.
     */
    public static long subtractCapped(AtomicLong requested, long n) {
        long u;
        long u2;
        // The compare-and-set loop retries with the fresh value if another thread changed the
        // counter between the read and the write.
        do {
            u = requested.get();
            if (u == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            u2 = u - n;
            if (u2 < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + u2));
                u2 = 0;
            }
        } while (!requested.compareAndSet(u, u2));
        return u2;
    }

    /**
     * With resolveRefs set to true, references are followed to the final value. A false result
     * means the theme has no such attribute, which is returned as null.
     */
    public static TypedValue resolveThemeValue(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(resId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Returns the resolved data. Otherwise it throws IllegalArgumentException naming the
     * caller-supplied valueName and the attribute's resource name.
     */
    public static int resolveAttrOrThrow(Context context, int attributeResId, String valueName) {
        TypedValue typedValue = resolveThemeValue(context, attributeResId);
        if (typedValue != null) {
            return typedValue.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", valueName, context.getResources().getResourceName(attributeResId)));
    }

    /**
     * Progress 0 gives startValue and 1 gives endValue, e.g. 10 to 20 at 0.25 gives 5 + 7.5 =
     * 12.5. Values outside 0..1 extrapolate past the ends.
     */
    public static float lerp(float startValue, float endValue, float progress) {
        return (progress * endValue) + ((1.0f - progress) * startValue);
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // The alpha of color2 is scaled by ratio, e.g. 200 at 0.5 gives 100, and the result is
        // passed with color1 to ColorUtils.compositeColors.
        int scaledAlpha = ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio));
        // color2 is composited over color1, so a ratio of 0 leaves color1 unchanged and a ratio of
        // 1 lays color2 on top at its own alpha.
        return ColorUtils.compositeColors(scaledAlpha, color1);
    }

    /**
     * Maps the integers 3, 5, 9, 14, 15 and 16 to SRC_OVER, SRC_IN, SRC_ATOP, MULTIPLY, SCREEN and
     * ADD in that order. Every other value returns defaultMode.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (value == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (value == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (value) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Finds the latest end time, start delay plus duration, across the animations. For example,
     * delays 0 and 100 with durations 300 and 150 give 300. A ValueAnimator from 0 to 0 with that
     * duration goes at the head of the list before playTogether. An empty list gives a placeholder
     * of 0 ms. The caller's list gets the insert, so it must be mutable.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animations) {
        long totalDelay = 0;
        int animationsCount = animations.size();
        for (int i = 0; i < animationsCount; i++) {
            Animator animation = animations.get(i);
            totalDelay = Math.max(totalDelay, animation.getStartDelay() + animation.getDuration());
        }
        Animator anim = ValueAnimator.ofInt(new int[]{0, 0});
        anim.setDuration(totalDelay);
        animations.add(0, anim);
        animatorSet.playTogether(animations);
    }
}
