/*
 * Starts the app host once for the class, runs the bridge commands loginSofish and getSFUid
 * through AppStart and reads what they print. stdout is captured in OUT for the whole class. The
 * test finds the SDK's init and login log lines and the uid that getSFUid returns, then asks
 * SdkServer's role list whether it knows that uid.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;

/** The start, given loginSofish then getSFUid, logs the SDK's init and login and prints the uid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Collects everything printed to stdout while the class runs.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static PrintStream original;

    @BeforeClass
    public static void up() throws Exception {
        original = System.out;
        // Autoflush in UTF-8, so each read sees all output so far; down puts the original stream
        // back.
        System.setOut(new PrintStream(OUT, true, "UTF-8"));
        AppStart.hostUp();
    }

    @AfterClass
    public static void down() {
        AppStart.hostDown();
        System.setOut(original);
    }

    @Test
    public void loginThenUid() throws Exception {
        AppStart start = new AppStart();
        start.open();
        start.run("loginSofish");
        start.run("getSFUid");
        String out = OUT.toString("UTF-8");

        assertTrue(out, out.contains("I/SFSDK: Sdk init successful."));
        assertTrue(out, out.contains("evalString: kf.require('platform.android')._onLoginsuccess();"));
        // Matches the "> getSFUid" line, lazily skips whole lines up to the first "<- " line and
        // takes its non-space text; for example "> getSFUid\n<- 42" gives 42.
        Matcher uid = Pattern.compile("> getSFUid\\R(?:.*\\R)*?<- (\\S+)").matcher(out);
        assertTrue(out, uid.find());
        assertTrue(out, out.contains("I/SFSDK: Sdk login successfully. The account type:1, uid:" + uid.group(1)));
        // The server knows the uid: its role list for it holds the visitor login.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                + SdkServer.get().getPort() + "/api/role/list").openConnection();
        // setDoOutput makes the request a POST carrying the JSON body.
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("uid", uid.group(1)).toString().getBytes("UTF-8"));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        // The data array holds one entry for this uid.
        assertEquals(answer.toString(), 1, answer.getJSONArray("data").length());
    }
}
