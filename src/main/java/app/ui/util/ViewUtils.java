/*
 * Collects static helpers that act only on their arguments and keep no state between calls. They
 * fall into a few groups. Some update MaterialShapeDrawable backgrounds and build reveal or
 * grouped animators. Others resolve theme attributes and load color lists and drawables from typed
 * arrays. Others build app dialogs and run the notification-listener check, which either opens the
 * permission dialog or starts MainActivity. The rest cover setup and small jobs: a single-threaded
 * executor with a shutdown hook, Firebase library-version components, and HTTP, color and math
 * routines. The theme helpers share one path: getThemeColor calls getThemeAttrDataOrThrow, which,
 * like getThemeAttrData and resolveThemeBoolean, goes through resolveThemeAttr.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener;
import com.google.android.material.internal.ViewUtils.RelativePadding;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.crashlytics.internal.common.ExecutorShutdownHook;
import com.google.firebase.crashlytics.internal.common.NamedThreadFactory;
import app.version.LibraryVersion;
import app.version.LibraryVersionProvider;
import app.version.LibraryVersionValue;
import app.version.VersionReader;
import app.ui.apps.AllAppsDao;
import app.helpers.RequestNotificationPermission;
import app.helpers.DismissPermissionDialog;
import app.helpers.CancelRunnableListener;
import app.helpers.RunThenDismissClickListener;
import app.helpers.RunOnDismissListener;
import app.helpers.LogHelper;
import ui.common.dialog.CustomDialog;

import com.lordania.umbrella.AllApps.AllAppsDB;
import com.lordania.umbrella.MainActivity;
import com.lordania.umbrella.NotificationListenerService;
import com.lordania.umbrella.R;

import okhttp3.HttpUrl;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.KotlinVersion;

public final class ViewUtils {

  /**
   * A background that is not a MaterialShapeDrawable is left alone. The drawable is redrawn only
   * when the stored value differs, so repeated equal values cause no extra work.
   */
  public static void setInterpolation(View view, float value) {
    Drawable background = view.getBackground();
    if (background instanceof MaterialShapeDrawable) {
      MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
      if (shapeDrawable.getInterpolation() != value) {
        shapeDrawable.setInterpolation(value);
      }
    }
  }

  /**
   * Does nothing unless the elevation overlay is enabled. A view with no parent sums to 0. As with
   * setInterpolation, the drawable is redrawn only when the stored value changes.
   */
  public static void updateElevationOffset(View view, MaterialShapeDrawable shapeDrawable) {
    if (shapeDrawable.isElevationOverlayEnabled()) {
      ViewParent parent = view.getParent();
      float elevation = 0.0F;
      // Sum the elevation of all ancestor views
      while (parent instanceof View) {
        View parentView = (View) parent;
        float parentElevation = ViewCompat.getElevation(parentView);
        elevation += parentElevation;
        parent = parent.getParent();
      }
      // Example: a parent at elevation 2 under a grandparent at 4 gives 6. The walk stops at the
      // first parent that is not a View, such as the window root.
      if (shapeDrawable.getParentAbsoluteElevation() != elevation) {
        shapeDrawable.setParentAbsoluteElevation(elevation);
      }
    }
  }

  /**
   * Returns true when the package should not be indexed: either a row for it already exists in the
   * apps table, or it has no launcher activity. Each call builds a fresh Room handle for the named
   * database and queries it on the calling thread, which allowMainThreadQueries permits. Example:
   * a package not yet stored that has one launcher activity gives a list of size 1, so the result
   * is false and the caller may index it.
   */
  public static boolean shouldSkipAppIndex(Context context, PackageInfo packageInfo) {
    // Get reference to the DAO
    RoomDatabase.Builder<AllAppsDB> databaseBuilder = Room.databaseBuilder(context, AllAppsDB.class, "wugZ$PZ[!9c)8TZt");
    databaseBuilder.allowMainThreadQueries();
    AllAppsDao appsDao = databaseBuilder.build().getAppDao();

    // Check if app is already in the DB, if so, skip it
    String packageName = packageInfo.applicationInfo.packageName;
    if (appsDao.getAppByPackage(packageName) != null) {
      LogHelper.logDebug(context, "***_AppsHelper", "refreshInstalledAppsDB: " + packageName + " already in the DB");
      return true;
    }

    // Get an app launch intent to verify whether an app has an Activity
    PackageManager pm = context.getPackageManager();
    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    resolveIntent.setPackage(packageName);
    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(resolveIntent, PackageManager.GET_META_DATA);

    // If the resolveInfoList is less than 1 then this is not a launchable app
    return (resolveInfoList.size() < 1);

  }

  /**
   * Builds the permission dialog and shows it at once. The yes button's listener receives both the
   * permission-request object and the dialog. The dismiss listener wraps the dismiss handler, so
   * any path that dismisses the dialog reaches that handler.
   */
  public static void showPermissionDialog(Activity activity) {
    RequestNotificationPermission requestNotificationPermission  = new RequestNotificationPermission(activity);
    DismissPermissionDialog dismissPermissionDialog  = new DismissPermissionDialog(activity);

    // Dialog layout
    final View permissionDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_permission, null);

    final CustomDialog permissionDialog = new CustomDialog(activity);
    permissionDialog.setContentView(permissionDialogView);
    permissionDialog.setOnDismissListener(new RunOnDismissListener(dismissPermissionDialog));

    // Buttons
    final Button yesButton = permissionDialogView.findViewById(R.id.buttonYes);
    yesButton.setOnClickListener(new RunThenDismissClickListener(requestNotificationPermission, permissionDialog));

    // Dialog show
    permissionDialog.show();

  }

  public static void startNotificationService(Context context) {
    Intent mainServiceIntent = new Intent(context, NotificationListenerService.class);
    // On API 26 and later the service is started as a foreground service, and the platform then
    // expects it to call startForeground within its time limit. Older versions use plain
    // startService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(mainServiceIntent);
    } else {
      context.startService(mainServiceIntent);
    }
    LogHelper.logDebug(context, "***_MainServiceHelper", "startService");
  }

  /**
   * Builds an executor with one worker thread and an unbounded queue, so submitted tasks run one
   * at a time in submission order. Because the queue never fills, the discard policy only matters
   * after shutdown, when new tasks are dropped without an exception.
   */
  public static ExecutorService createExecutor(final String threadNamePrefix) {
    final AtomicLong threadNumber = new AtomicLong(1);
    ThreadFactory threadFactory = new NamedThreadFactory(threadNamePrefix, threadNumber);
    ThreadPoolExecutor.DiscardPolicy rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy();

    final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(
                    1 /* corePoolSize */,
                    1 /* maxPoolSize */,
                    0L /* keepAliveTime */,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>() /* workQueue */,
                    threadFactory,
                    rejectedExecutionHandler);

    // The unconfigurable wrapper hides the ThreadPoolExecutor, so holders cannot change pool
    // settings through a cast. Both the caller and the shutdown hook receive this wrapper. Each
    // call also registers one more JVM shutdown hook, which is given a two-second wait.
    ExecutorService unconfigurableExecutor = Executors.unconfigurableExecutorService(executor);

    // Registers a shutdown hook for the newly created executor.
    Runtime.getRuntime()
            .addShutdownHook(
                    new Thread(
                            new ExecutorShutdownHook(
                                    threadNamePrefix, unconfigurableExecutor, 2L, TimeUnit.SECONDS),
                            "Crashlytics Shutdown Hook for " + threadNamePrefix));

    return unconfigurableExecutor;
  }

  /**
   * Adds a fixed name and version pair to the LibraryVersion set. The value is known when the
   * component is created, unlike createFirebaseComponent, whose version is read from a Context.
   */
  public static Component<?> createVersionComponent(String libraryName, String version) {
    LibraryVersion libraryVersion = new LibraryVersionValue(libraryName, version);
    return Component.intoSet(libraryVersion, LibraryVersion.class);
  }

  /**
   * Only 1 returns the cut corner. Every other value, 0 and negatives included, returns the rounded
   * one.
   */
  public static CornerTreatment createCornerTreatment(int cornerFamily) {
    if (cornerFamily == CornerFamily.CUT) {
      return new CutCornerTreatment();
    }
    return new RoundedCornerTreatment();
  }

  /**
   * The padding snapshot is taken before the listener is set and is handed to it along with the
   * listener. Insets are requested right away only if the view is already attached; otherwise an
   * attach-state listener requests them once the view is attached.
   */
  public static void applyWindowInsets(View view, final OnApplyWindowInsetsListener onApplyInsetsListener) {
    // Create a snapshot of our view's padding
    final RelativePadding initialState =
            new RelativePadding(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());

    ViewCompat.setOnApplyWindowInsetsListener(
            view,
            new androidx.core.view.OnApplyWindowInsetsListener() {
              @Override
              public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // A new copy of the snapshot is made on each dispatch, so changes the listener
                // makes to its padding argument do not carry into later insets passes.
                return onApplyInsetsListener.onApplyWindowInsets(v, insets, new RelativePadding(initialState));
              }
            });

    if (view.isAttachedToWindow()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
        view.requestApplyInsets();
      } else {
        view.requestFitSystemWindows();
      }
    } else {
      view.addOnAttachStateChangeListener(
              new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                  // The listener removes itself first, so insets are requested on the first attach
                  // only, not on each later reattach.
                  v.removeOnAttachStateChangeListener(this);
                  v.requestApplyInsets();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
              });
    }
  }

  /**
   * Declares Context as a required dependency, so the component container must supply a Context
   * for this component. Its result joins the same LibraryVersion set that createVersionComponent
   * contributes to.
   */
  public static Component<?> createFirebaseComponent(String libraryName, VersionReader<Context> versionReader ) {
    Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(new LibraryVersionProvider(libraryName, versionReader));
    return builder.build();
  }

  /**
   * The view's canonical class name only feeds the error message thrown when the theme lacks the
   * attribute. The returned int is the attribute's raw data, which for a color attribute is the
   * color itself.
   */
  public static int getThemeColor(View view, int attr) {
    return getThemeAttrDataOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
  }

  /**
   * A nonzero resource id is loaded through AppCompatResources first. An inline value gives id 0 and goes
   * straight to the fallback, as does a failed load.
   */
  public static ColorStateList getColorStateList(Context context, TintTypedArray tintTypedArray, int index) {
    if (tintTypedArray.getWrappedTypeArray().hasValue(index)) {
      int resourceId = tintTypedArray.getWrappedTypeArray().getResourceId(index, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return tintTypedArray.getColorStateList(index);
  }

  public static boolean isRtl(View view) {
    return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Scales the overlay's own alpha by overlayAlpha, then composites the overlay over the
   * background. Example: an opaque overlay with overlayAlpha 0.5 gets alpha round(127.5) = 128,
   * giving roughly an even mix of the two colors.
   */
  public static int blendColors(int backgroundColor, int overlayColor, float overlayAlpha) {
    return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)), backgroundColor);
  }

  /**
   * Inserts a filler animator at index 0 of the caller's list, so the list must accept add, and
   * the caller sees it grow by one. The filler lasts as long as the largest start delay plus
   * duration among the animators. Example: (delay 100, duration 200) and (delay 0, duration 250)
   * end at 300 and 250, so the filler lasts 300. An empty list gives a filler of 0.
   */
  public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> list) {
    long totalDuration = 0;
    int size = list.size();
    for (int i = 0; i < size; i++) {
      Animator animator = list.get(i);
      long endTime = animator.getStartDelay() + animator.getDuration();
      // Keeps the running maximum, so a later, shorter animator cannot lower the total.
      if (endTime <= totalDuration) {
        endTime = totalDuration;
      }
      totalDuration = endTime;
    }
    // Add an empty animator spanning the longest animation
    Animator filler = ValueAnimator.ofInt(0, 0);
    filler.setDuration(totalDuration);
    list.add(0, filler);
    animatorSet.playTogether(list);
  }

  /**
   * Returns only the encoded path, plus "?" and the query when one exists; scheme, host and port
   * are dropped. Example: path /a/b with query x=1 gives /a/b?x=1, and with no query it gives
   * /a/b.
   */
  public static String buildUrl(HttpUrl url) {
    String formatUrl = url.encodedPath();
    String formatQuery = url.encodedQuery();
    if (formatQuery != null) {
      formatUrl += "?" + formatQuery;
    }
    return formatUrl;
  }

  /**
   * Passing true follows references, so an attribute that points at another resource yields the
   * final value. Null means the theme does not define the attribute.
   */
  public static TypedValue resolveThemeAttr(Context context, int attr) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(attr, typedValue, true)) {
      return typedValue;
    }
    return null;
  }

  /**
   * Falls back to defaultData only when the attribute is unresolved. A resolved attribute of any
   * type returns its raw data.
   */
  public static int getThemeAttrData(Context context, int attr, int defaultData) {
    TypedValue resolvedAttr = resolveThemeAttr(context, attr);
    if (resolvedAttr != null) {
      return resolvedAttr.data;
    } else {
      return defaultData;
    }
  }

  /**
   * Same order as the TintTypedArray overload. getColorStateList returns null when the index holds no value.
   */
  public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
    if (typedArray.hasValue(index)) {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return typedArray.getColorStateList(index);
  }

  /**
   * Only a resolved boolean-typed value counts. An attribute that resolves to another type, such
   * as an integer, also yields defaultValue. Any nonzero data reads as true.
   */
  public static boolean resolveThemeBoolean(Context context, int attr, boolean defaultValue) {
    TypedValue resolvedAttr = resolveThemeAttr(context, attr);
    return (resolvedAttr != null && resolvedAttr.type == TypedValue.TYPE_INT_BOOLEAN) ? (resolvedAttr.data != 0) : defaultValue;
  }

  /**
   * Uses the same lookup order as the getColorStateList overloads. A resource id is loaded through
   * AppCompatResources; an inline value, a missing id or a failed load falls back to the
   * TypedArray's own getDrawable.
   */
  public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
    if (typedArray.hasValue(index)) {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
        if (drawable != null) {
          return drawable;
        }
      }
    }
    return typedArray.getDrawable(index);
  }

  /**
   * Works like getThemeAttrData but has no default. An unresolved attribute throws
   * IllegalArgumentException naming componentName and the attribute's resource name, so callers
   * never receive a made-up value.
   */
  public static int getThemeAttrDataOrThrow(Context context, int attr, String componentName) {
    TypedValue resolvedAttr = resolveThemeAttr(context, attr);
    if (resolvedAttr != null) {
      return resolvedAttr.data;
    }
    throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", componentName, context.getResources().getResourceName(attr)));
  }

  /**
   * When the listener is not enabled, the check runs a second time for the log line, and the
   * permission dialog is shown. When it is enabled, MainActivity is started; this method does not
   * finish the calling activity.
   */
  public static void checkNotificationPermission(Activity activity) {
    if (!ViewUtils.isNotificationListenerEnabled(activity)) {
      Log.d("***PermissionHelper", "isNotificationPermissionRequired: " + ViewUtils.isNotificationListenerEnabled(activity));
      ViewUtils.showPermissionDialog(activity);
    } else {
      LogHelper.logDebug(activity, "***PermissionHelper", "checkNotificationPermission: permission granted -- loading MainActivity");
      // we have the permission -- load MainActivity
      activity.startActivity(new Intent(activity, MainActivity.class));
    }
  }

  /**
   * Returns null when either the tint list or the mode is missing, so callers can treat null as no
   * tint. Otherwise the color is the one the list maps to the drawable's current state, or 0,
   * which is fully transparent, when no state matches.
   */
  public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
    if (colorStateList == null || mode == null) {
      return null;
    }
    return new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
  }

  /**
   * Reads a stored count from a private preferences file, defaulting to 0 when the key is absent,
   * and wraps it in a leading space and parentheses. Example: 3 gives " (3)", and 0 gives the
   * no-pending string inside the same brackets.
   */
  public static String getPendingNotificationText(Context context) {
    SharedPreferences sharedPref = context.getSharedPreferences("xR6nE7gN9tA4bD0t", Context.MODE_PRIVATE);
    int notificationsCount = sharedPref.getInt("yH3cE0oL4aU1pY4n", 0);

    String text;
    if (notificationsCount == 0) {
      text = " (" + context.getString(R.string.noPendingNotifications) + ")";
      Log.d("***_MainServiceHelper", "getPendingNotification empty " + notificationsCount);
    } else {
      text = " (" + notificationsCount + ")";
      Log.d("***_MainServiceHelper", "getPendingNotification: count: " + notificationsCount);
    }

    return text;
  }

  /**
   * Builds the dialog but does not show it; the caller must call show. The int arguments are
   * resource ids, and icon 0 keeps whatever the layout supplies. The cancel runnable runs when the
   * dialog is cancelled, for example by a back press. Each button gets its own runnable together
   * with the dialog.
   */
  public static Dialog createYesNoDialog(Activity activity, int icon, int text, int yesText, int noText, final Runnable yesRunnable, final Runnable noRunnable, final Runnable cancelRunnable) {

    final View yesNoDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_yes_no, null);

    final CustomDialog yesNoDialog = new CustomDialog(activity);
    yesNoDialog.setContentView(yesNoDialogView);
    yesNoDialog.setOnCancelListener(new CancelRunnableListener(cancelRunnable));

    if (icon != 0) {
      ((ImageView) yesNoDialogView.findViewById(R.id.iv_icon)).setImageResource(icon);
    }
    ((TextView)(yesNoDialogView.findViewById(R.id.dialogTextContent))).setText(text);

    // Buttons
    final Button yesButton = yesNoDialogView.findViewById(R.id.buttonYes);
    yesButton.setText(yesText);
    yesButton.setOnClickListener(new RunThenDismissClickListener(yesRunnable, yesNoDialog));

    final Button noButton = yesNoDialogView.findViewById(R.id.buttonNO);
    noButton.setText(noText);
    noButton.setOnClickListener(new RunThenDismissClickListener(noRunnable, yesNoDialog));

    return yesNoDialog;
  }

  /**
   * Single-button form of createYesNoDialog, with no icon, no second button and no cancel
   * listener. It is also returned unshown.
   */
  public static Dialog createAlertDialog(Activity activity, int text, int yesText, final Runnable yesRunnable) {

    // Dialog layout
    final View alertDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);

    final CustomDialog alertDialog = new CustomDialog(activity);
    alertDialog.setContentView(alertDialogView);

    // Text
    ((TextView)(alertDialogView.findViewById(R.id.dialogTextContent))).setText(text);

    // Buttons
    final Button yesButton = alertDialogView.findViewById(R.id.buttonYes);
    yesButton.setText(yesText);
    yesButton.setOnClickListener(new RunThenDismissClickListener(yesRunnable, alertDialog));

    return alertDialog;
  }

  /**
   * The ObjectAnimator moves the widget's reveal info from its current value to the target circle.
   * On Lollipop and later it is paired with a framework circular reveal that starts from the
   * widget's current radius. The widget must therefore already hold a RevealInfo, or
   * IllegalStateException is thrown. The center is truncated to int for the framework call, so
   * 10.7 becomes 10.
   */
  public static Animator createRevealAnimator(final CircularRevealWidget revealWidget, final float centerX, final float centerY, final float endRadius) {
    final ObjectAnimator revealAnimator = ObjectAnimator.ofObject(revealWidget, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo[]{new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)});

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Use framework circular reveals on L and above.
      final CircularRevealWidget.RevealInfo revealCircle = revealWidget.getRevealInfo();

      if (revealCircle == null) {
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
      }

      final float startRadius = revealCircle.radius;
      final Animator revealCircularReveal = ViewAnimationUtils.createCircularReveal((View) revealWidget, (int) centerX, (int) centerY, startRadius, endRadius);
      final AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(revealAnimator, revealCircularReveal);
      return animatorSet;
    } else {
      return revealAnimator;
    }
  }

  /**
   * Returns null instead of failing when the Kotlin runtime class is absent, which shows up as
   * NoClassDefFoundError on first use.
   */
  public static String getKotlinVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError notFound) {
      return null;
    }
  }

  /**
   * Logs and returns the result of a runtime permission check on the permission used to request a
   * battery-optimization exemption. It reports whether that permission is granted, not whether the
   * app is exempt.
   */
  public static boolean isBatteryOptimizationGranted(Context context) {
    String REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS";
    int result = ContextCompat.checkSelfPermission(context, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    if (result != PackageManager.PERMISSION_GRANTED) {
      LogHelper.logDebug(context, "***PermissionHelper", "requestBatteryOptimization: permission denied: " + result);
      return false;
    } else {
      LogHelper.logDebug(context, "***PermissionHelper", "requestBatteryOptimization: permission granted: " + result);
      return true;
    }
  }

  /**
   * Euclidean distance through Math.hypot, which avoids overflow in the intermediate squares.
   * Example: (0,0) to (3,4) gives 5.
   */
  public static float distanceBetween(float x1, float y1, float x2, float y2) {
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }

  /**
   * A missing key reads as true, so an unset preference behaves as enabled.
   */
  public static boolean getPreferenceBoolean(Context context, String key) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
  }

  /**
   * True when the FLAG_SYSTEM bit is set in the package's application flags.
   */
  public static boolean isSystemApp(PackageInfo pInfo) {
    return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
  }

  /**
   * Amount 0 gives startValue and amount 1 gives endValue; values outside 0 to 1 extrapolate.
   * Example: from 0 to 8 with 0.25 gives 2.
   */
  public static float lerp(float startValue, float endValue, float amount) {
    return amount * endValue + (1.0F - amount) * startValue;
  }

  /**
   * Folds a status code into 0 or 1. 2xx and 4xx give 0 and 3xx gives 1. Every other code,
   * including 1xx and anything above 499, reaches the final branch and gives 1. Example: 404 gives
   * 0, while 302 and 503 give 1.
   */
  public static int classifyHttpStatus(int code) {
    if (code >= 200 && code <= 299) {
      // 2xx, indicate that the client's request was successfully received,
      // understood, and accepted.
      return 0;
    } else if (code >= 300 && code <= 399) {
      // 3xx, indicate that further action needs to be taken by the user agent in
      // order to fulfill the request.
      return 1;
    } else if (code >= 400 && code <= 499) {
      // 4xx, the request contains bad syntax or cannot be fulfilled.
      return 0;
    } else {
      // 5xx, the server failed to fulfill an apparently valid request.
      return 1;
    }
  }

  /**
   * Maps the listed integer codes to blend modes and returns the given mode for any other value.
   * The result is therefore null for an unknown code whenever the default is null. Example: 5
   * gives SRC_IN, while 7 returns mode.
   */
  public static android.graphics.PorterDuff.Mode toPorterDuffMode(int value, android.graphics.PorterDuff.Mode mode) {
    if (value == 3) {
      return android.graphics.PorterDuff.Mode.SRC_OVER;
    } else if (value == 5) {
      return android.graphics.PorterDuff.Mode.SRC_IN;
    } else if (value == 9) {
      return android.graphics.PorterDuff.Mode.SRC_ATOP;
    } else if (value == 14) {
      return android.graphics.PorterDuff.Mode.MULTIPLY;
    } else if (value == 15) {
      return android.graphics.PorterDuff.Mode.SCREEN;
    } else if (value == 16) {
      return android.graphics.PorterDuff.Mode.ADD;
    } else {
      return mode;
    }
  }

  /**
   * Reads the secure setting that lists enabled notification listeners and checks for this app's
   * listener component in flattened form. The match is a substring test on the whole setting
   * string, and a null setting gives false.
   */
  public static boolean isNotificationListenerEnabled(Context context) {
    ComponentName cn = new ComponentName(context, com.lordania.umbrella.NotificationListenerService.class);
    String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
    Boolean isNotificationServiceEnabled = (flat != null && flat.contains(cn.flattenToString()));

    return isNotificationServiceEnabled;

  }

  /**
   * The comparison is case-sensitive: only exactly "GET" and "HEAD" return false, so "get" or
   * "POST" return true. A null method throws NullPointerException.
   */
  public static boolean requiresRequestBody(String method) {
    return !method.equals("GET")
            && !method.equals("HEAD");
  }

}
