/*
 * Drives the app's activities under Robolectric from a script, one step per line, and records what
 * each step printed and drew. hostUp wraps System.out in Counter and routes Log output through
 * LogFilter, so every printed or logged byte raises Counter.bytes; hostDown undoes both in
 * reverse. start calls open once, then run for each line. Both end with settle, which pumps the
 * main looper until output and follow's changes stop, and shoot, which composes windows() into a
 * PNG. stack and starts are parallel lists: follow grows them when an activity is started and
 * shrinks them when one finishes.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The README's start: runs the app in Robolectric (the Application from the manifest, then
 * AppActivity) with the stand-in server, and plays the game script's part. Each line of the file
 * named by -Dcalls (or stdin for "-") is an SDKClass static method and its arguments, or
 * "tap <view id name>" / "type <view id name> <text>" on the window on top. After each line it
 * prints what the call returned and saves target/start/NN-name.png of the window on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Matches the priority letter and tag that ShadowLog puts before each message, as in "D/Net:
     * hello", capturing the tag for LogFilter. Lines without this prefix, such as stack trace
     * lines, don't match.
     */
    private static final Pattern LOG_LINE = Pattern.compile("^[VDIWEA]/([^:]*): ");
    /**
     * Milliseconds with no new output, opened or closed activity, or toast, after which settle()
     * stops waiting; -Dstart.quiet overrides the 400 default.
     */
    private static final long QUIET_MS = Long.getLong("start.quiet", 400);
    /**
     * Upper bound in milliseconds on one settle(), however busy the app stays; -Dstart.wait
     * overrides the 3000 default.
     */
    private static final long WAIT_MS = Long.getLong("start.wait", 3000);

    /** Activities in the order they were opened; the last one not finishing is on top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Kept index for index with stack: starts[i] is the entry that opened stack[i], or null for
     * the launcher activity, whose closing delivers no result.
     */
    private final List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
    /**
     * Taken from -Dstart.out, or target/start relative to the working directory; the directory is
     * created when a picture is saved.
     */
    private final File outDir = new File(System.getProperty("start.out", "target/start"));
    /**
     * Number of the last picture, raised once per shoot() even when no window is shown, so the NN
     * prefix follows the order of the steps.
     */
    private int count;
    /**
     * ShadowToast count already reported by follow(), so each check prints only a change.
     */
    private int toasts;

    @BeforeClass
    public static void hostUp() throws Exception {
        // Installed first, so that everything printed afterwards, including the log lines
        // LogFilter forwards to System.out, is counted for settle().
        Counter.install();
        // Autoflush is on, so each Log call reaches LogFilter straight away; LogFilter decodes
        // lines as UTF-8, the same encoding set here.
        ShadowLog.stream = new PrintStream(new LogFilter(), true, "UTF-8");
        SdkServer.start();
    }

    @AfterClass
    public static void hostDown() {
        // Undoes hostUp in reverse order.
        SdkServer.stop();
        ShadowLog.stream = null;
        Counter.uninstall();
    }

    @Test
    public void start() throws Exception {
        String calls = System.getProperty("calls");
        // Without -Dcalls the test is skipped rather than failed, so an ordinary test run passes
        // over it.
        Assume.assumeTrue("no -Dcalls", calls != null && !calls.isEmpty());
        // "-" reads the script from standard input, so lines can be piped in or typed one at a
        // time. Any other value is a file path read as UTF-8.
        BufferedReader in = "-".equals(calls)
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(calls), StandardCharsets.UTF_8);
        // The app has to be running before the first line, because calls and taps act on its live
        // activities.
        open();
        String line;
        // Lines run strictly in order, and each is settled and pictured before the next is read,
        // until end of input.
        while ((line = in.readLine()) != null) {
            run(line);
        }
    }

    /** Launches the launcher activity as Android would, and saves its first picture. */
    public void open() {
        System.out.println("> start " + AppActivity.class.getName());
        // A device always has an ANDROID_ID; Robolectric's host leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1f0c3e9b7d2468");
        // MAIN with LAUNCHER is the intent a home screen sends, so AppActivity gets the same
        // launch intent it would get on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppActivity.class);
        // setup() takes the activity through create, start, resume and visible, so its window
        // exists for the first picture.
        stack.add(Robolectric.buildActivity(AppActivity.class, launch).setup());
        // null keeps starts the same length as stack and marks that no activity waits for a result
        // from this one.
        starts.add(null);
        // Lets startup work and its first HTTP round trips finish before the first picture, which
        // is numbered 01 and named start.
        settle();
        shoot("start");
    }

    /** Runs one line: a bridge call, or tap / type on the window on top. */
    public void run(String line) {
        // Blank lines, and lines whose first word starts with #, print nothing, are not settled
        // and take no picture number.
        List<String> words = split(line.trim());
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return;
        }
        System.out.println("> " + line.trim());
        String name = words.get(0);
        // The picture is named after the first word, or after tap- or type- plus the view id: "tap
        // ok_btn" becomes NN-tap-ok_btn.png.
        String shot = name;
        try {
            // Only the exact shapes "tap <id>" and "type <id> <text>" are UI steps. Anything else,
            // including tap with a different word count, is looked up as an SDKClass method.
            if ("tap".equals(name) && words.size() == 2) {
                shot = "tap-" + words.get(1);
                // performClick returns whether a click listener ran, so "<- false" means the view
                // had none.
                System.out.println("<- " + find(words.get(1)).performClick());
            } else if ("type".equals(name) && words.size() == 3) {
                shot = "type-" + words.get(1);
                // A view that is not a TextView fails the cast with ClassCastException, which
                // lands in the general error branch.
                TextView v = (TextView) find(words.get(1));
                // Text containing blanks must be quoted to stay one word, since split() breaks on
                // blanks.
                v.setText(words.get(2));
                System.out.println("<- " + v.getText());
            } else {
                Object r = call(name, words.subList(1, words.size()));
                System.out.println("<- " + r);
            }
        } catch (InvocationTargetException e) {
            System.out.println("<- threw " + e.getCause());
            e.getCause().printStackTrace(System.out);
        } catch (Exception e) {
            System.out.println("<- error: " + e);
        }
        // Runs even after an error, so work the failed step already posted still completes and
        // every executed line gets its picture.
        settle();
        shoot(shot);
    }

    /** Calls the SDKClass static method of that name whose parameters the arguments parse as. */
    private Object call(String name, List<String> args) throws Exception {
        // Candidates are public static methods with that name and exactly as many parameters as
        // there are arguments. getMethods has no set order, so among overloads that all accept the
        // words, the first one listed wins: "5" suits both a String and an int parameter.
        for (Method m : SDKClass.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.size()) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            // A word that doesn't parse for this overload moves on to the next one.
            // NumberFormatException is an IllegalArgumentException, so "abc" against an int
            // parameter skips that overload.
            try {
                for (int i = 0; i < types.length; i++) {
                    values[i] = parse(types[i], args.get(i));
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object r = m.invoke(null, values);
            // Void methods report the word void, so "<- void" can be told apart from a method that
            // returned null.
            return m.getReturnType() == void.class ? "void" : r;
        }
        // Reached when no overload has the name, the argument count or arguments that parse.
        throw new NoSuchMethodException("SDKClass." + name + " with " + args.size() + " argument(s)");
    }

    /**
     * Maps one script word to one parameter type. Any other type, such as an object or a callback,
     * throws, so that overload is skipped.
     */
    private static Object parse(Class<?> type, String s) {
        if (type == String.class) {
            return s;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(s);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(s);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(s);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(s);
        } else if (type == boolean.class || type == Boolean.class) {
            // Only lowercase true and false are accepted. Boolean.parseBoolean alone would turn a
            // word such as yes into false instead of letting another overload try it.
            if (!s.equals("true") && !s.equals("false")) {
                throw new IllegalArgumentException(s);
            }
            return Boolean.parseBoolean(s);
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** Splits on blanks; "..." keeps blanks, with \" and \\ inside. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        // b is null between words, so a run of blanks adds nothing, while an opening quote creates
        // it: "" on its own still yields one empty word.
        StringBuilder b = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // Inside quotes a backslash takes the next character as it is, so \" adds a quote
                // and \\ a backslash. A backslash as the line's last character is kept.
                if (c == '\\' && i + 1 < line.length()) {
                    b.append(line.charAt(++i));
                } else if (c == '"') {
                    quoted = false;
                } else {
                    b.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (b != null) {
                    out.add(b.toString());
                    b = null;
                }
            } else {
                if (b == null) {
                    b = new StringBuilder();
                }
                // A quote can open in the middle of a word, and the word goes on after the quote
                // closes: ab"c d"e gives the single word abc de.
                if (c == '"') {
                    quoted = true;
                } else {
                    b.append(c);
                }
            }
        }
        // An unclosed quote still ends its word at the end of the line, with its blanks kept.
        if (b != null) {
            out.add(b.toString());
        }
        return out;
    }

    /** The view with that id name in the window on top. */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier looks the name up among the app package's id resources and returns 0 when
        // none matches.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id named " + idName);
        }
        List<View> windows = windows();
        // Only the window on top is searched, so a view behind a dialog can't be tapped while the
        // dialog is shown.
        View v = windows.isEmpty() ? null : windows.get(windows.size() - 1).findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " in the window on top");
        }
        return v;
    }

    /**
     * Runs the main looper, with its clock following real time, and opens the activities started
     * meanwhile, until nothing new is printed or opened for a short while (background HTTP work
     * posts back to the main looper), or the wait runs out.
     */
    private void settle() {
        Looper main = Looper.getMainLooper();
        long start = System.currentTimeMillis();
        long last = start;
        // Output seen so far. New bytes from any thread, log lines included, count as activity.
        long seen = Counter.bytes;
        long before = start;
        while (true) {
            long now = System.currentTimeMillis();
            boolean changed;
            try {
                // Advancing the looper clock by the real time since the last pass lets postDelayed
                // work fire at about its wall-clock time. On the first pass the step is near 0 ms,
                // so only tasks already due run.
                shadowOf(main).idleFor(Duration.ofMillis(now - before));
                changed = follow();
            } catch (RuntimeException e) {
                System.out.println("   crash: " + e);
                e.printStackTrace(System.out);
                changed = true;
            }
            before = now;
            // follow() prints whenever it opens or closes something, so either test restarts the
            // quiet period.
            if (changed || Counter.bytes != seen) {
                seen = Counter.bytes;
                last = System.currentTimeMillis();
            }
            // With the defaults, output at 0, 120 and 300 ms ends the wait near 700 ms, while a
            // screen that prints every 200 ms is cut off at 3000 ms.
            if (now - last >= QUIET_MS || now - start >= WAIT_MS) {
                return;
            }
            try {
                // The 25 ms pause gives background threads time to post back before the next pass.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; sleep's exception has already cleared the
                // interrupt status.
                return;
            }
        }
    }

    /**
     * Prints a toast when one is shown, opens the activities started with startActivity and
     * closes the finished ones.
     */
    private boolean follow() {
        boolean changed = false;
        // Only the latest toast's text is printed, so two toasts shown within one pass appear as
        // one line.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        ShadowActivity.IntentForResult next;
        // Each startActivity call is taken from the application's queue once. Intents with no
        // component, or naming a class that is not an Activity here, are printed but not opened.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = next.intent;
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                System.out.println("   startActivity " + intent);
                continue;
            }
            System.out.println("   open " + cls.getSimpleName());
            // Built with the intent the app sent, so the new activity reads its extras as it would
            // on a device, and it goes on top of stack.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            starts.add(next);
        }
        // Walked from the top down, so removing index i leaves the entries still to be checked in
        // place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                continue;
            }
            changed = true;
            System.out.println("   close " + a.getClass().getSimpleName());
            ActivityController<? extends Activity> c = stack.remove(i);
            ShadowActivity.IntentForResult started = starts.remove(i);
            // Takes the finished activity through pause, stop and destroy, ending its lifecycle
            // before it leaves the stack.
            c.pause().stop().destroy();
            // A result goes back only after startActivityForResult, whose request code is 0 or
            // more (plain startActivity records -1), and only when an activity lies below. The
            // activity just below gets the code and data the finished one set.
            if (started != null && started.requestCode >= 0 && i > 0) {
                ShadowActivity child = shadowOf(a);
                shadowOf(stack.get(i - 1).get()).receiveResult(started.intent,
                        child.getResultCode(), child.getResultIntent());
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // An intent without an explicit component can't be mapped to a class to build.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            // The class is looked up by name with this class's loader; a name that is not found,
            // or that is not an Activity, gives null.
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The shown windows, bottom to top: each open activity's window with its dialogs over it, in
     * the order the activities opened, then any other window; finishing activities left out.
     */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        // Keeps only windows that are visible, attached and laid out with a width, so a window not
        // yet measured is not drawn or searched.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && v.getWidth() > 0) {
                shown.add(v);
            }
        }
        List<View> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            // An activity's dialogs carry the same window token as its decor view, so matching on
            // that token, by identity, collects its window and its dialogs together in the order
            // WindowManagerGlobal holds them.
            IBinder token = token(c.get().getWindow().getDecorView());
            // Iterates over a copy because matched views are removed from shown.
            for (View v : new ArrayList<>(shown)) {
                if (token != null && token(v) == token) {
                    shown.remove(v);
                    // Windows of a finishing activity are taken out of shown but not added, so
                    // they don't come back among the remaining windows.
                    if (!c.get().isFinishing()) {
                        out.add(v);
                    }
                }
            }
        }
        // Windows that match no activity's token go on top.
        out.addAll(shown);
        return out;
    }

    private static IBinder token(View root) {
        // Null for a view whose params aren't window params; such a view matches no activity.
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).token : null;
    }

    /**
     * Saves a PNG of the screen as NN-name.png: the window on top over those below it (seen
     * through a translucent page, or around a dialog, dimmed as the window asks).
     */
    private void shoot(String name) {
        List<View> windows = windows();
        count++;
        if (windows.isEmpty()) {
            System.out.println("   (no window on screen)");
            return;
        }
        // The picture has the display's full size. Pixels that no window covers stay transparent
        // in the ARGB_8888 bitmap.
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bm = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        for (int i = 0; i < windows.size(); i++) {
            View v = windows.get(i);
            WindowManager.LayoutParams lp = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) v.getLayoutParams() : new WindowManager.LayoutParams();
            // A window asking for dim darkens everything drawn so far before it is drawn itself:
            // dimAmount 0.6 gives alpha 0.6 × 255 = 153. The bottom window is never dimmed, since
            // nothing lies below it.
            if (i > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window by its gravity and x/y offsets, with gravity 0 counted as centred:
            // an 800×400 dialog on a 1080×1920 screen lands at 140,760.
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, v.getWidth(), v.getHeight(),
                    screen, lp.x, lp.y, at);
            canvas.save();
            // The view draws at its own origin, so the canvas is shifted to the window's place,
            // then restored for the next window.
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        outDir.mkdirs();
        // The number is padded to two digits and grows past 99 as 100. Characters other than
        // letters, digits, _, . and - become _, so step "a/b" as picture 5 is saved as 05-a_b.png.
        File f = new File(outDir, String.format("%02d-%s.png", count, name.replaceAll("[^A-Za-z0-9_.-]", "_")));
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 doesn't change the file.
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
            System.out.println("   saved " + f.getPath());
        } catch (IOException e) {
            System.out.println("   could not save " + f + ": " + e);
        }
    }

    /** Counts what is printed, so that settle() can tell when the app has gone quiet. */
    static final class Counter extends OutputStream {
        /**
         * Static, so settle() can read it without a reference to the stream. Volatile, so a count
         * written by a background thread's print is seen by the main loop.
         */
        static volatile long bytes;
        private final OutputStream out;

        Counter(OutputStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            bytes++;
            out.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Counts len, the bytes actually written, not the size of the array.
            bytes += len;
            out.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            // Passing flush on lets Counted's autoflush reach the real standard output instead of
            // stopping here.
            out.flush();
        }

        private static PrintStream before;

        static void install() {
            // The Counted check keeps a second install from wrapping twice and overwriting the
            // original stream kept in before.
            if (!(System.out instanceof Counted)) {
                before = System.out;
                System.setOut(new Counted(before));
            }
        }

        static void uninstall() {
            // Restores only while System.out is still the counted stream, so a stream set by other
            // code in between is left in place.
            if (System.out instanceof Counted) {
                System.setOut(before);
            }
        }
    }

    static final class Counted extends PrintStream {
        Counted(PrintStream out) {
            // Autoflush flushes the real standard output after each println, so a step's lines
            // appear before settle() returns.
            super(new Counter(out), true);
        }
    }

    /**
     * The stream the Log lines go to: passes each line to System.out as printed now, leaving out
     * the framework's and outside libraries' own tags and the stack frames under a logged
     * exception (everything with -Dstart.log=all).
     */
    static final class LogFilter extends OutputStream {
        /**
         * Tags must match whole, since the pattern is anchored at both ends. -Dstart.lognoise
         * replaces this list with another regular expression.
         */
        private static final Pattern NOISE = Pattern.compile(System.getProperty("start.lognoise",
                "^(LifecycleMonitor|SystemFonts|OverlayConfig|WindowOnBackDispatcher|PackageManager|Metadata"
                + "|FirebaseApp|FirebaseMessaging|FirebaseInstallations|SharedPreferencesImpl|QueuedWork)$"));
        /**
         * Stack trace lines: leading whitespace then "at ", or "... 12 more". "Caused by" lines
         * don't match and stay.
         */
        private static final Pattern FRAME = Pattern.compile("^\\s+(at |\\.\\.\\. \\d+ more)");
        private static final boolean ALL = "all".equals(System.getProperty("start.log"));
        /**
         * Bytes of the line being built. Decoding only whole lines keeps a UTF-8 character that is
         * split across writes intact.
         */
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        /**
         * Carries the last tagged line's verdict to the untagged lines after it, so a message's
         * continuation lines follow its tag.
         */
        private boolean keep = true;

        @Override
        public synchronized void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
            line.reset();
            Matcher m = LOG_LINE.matcher(s);
            if (m.find()) {
                // Only a line with a tag prefix changes keep.
                keep = ALL || !NOISE.matcher(m.group(1)).find();
            }
            // Even kept lines lose their stack frames, so a logged exception shows its message and
            // cause lines but not each frame.
            if (keep && (ALL || !FRAME.matcher(s).find())) {
                // Printed through System.out, so Counter counts it and settle() treats log output
                // as activity.
                System.out.println(s);
            }
        }
    }
}
