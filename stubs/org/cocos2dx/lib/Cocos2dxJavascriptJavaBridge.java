// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the engine's JS runtime is not rebuilt
// here): it prints each line of JS it is handed, in place of running it.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        // Prints the string and always returns 0 here, whereas Cocos2d-x evaluates it as
        // JavaScript in the engine.
        System.out.println("evalString: " + value);
        return 0;
    }
}
