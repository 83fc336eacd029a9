// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (org.cocos2dx.lib): there is no
// script engine here, so evalString prints each script call it is given and keeps it in a list.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        calls.add(value);
        System.out.println("evalString: " + value);
        return 0;
    }

    /** The script calls given so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }
}
