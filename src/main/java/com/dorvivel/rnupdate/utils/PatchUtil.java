/*
 * Loads the native bspatch library when the class is first used, retrying the load once if it
 * fails, and exposes its native patch call, which takes three file paths and returns an int.
 */
package com.dorvivel.rnupdate.utils;

public class PatchUtil {

    static {
        try {
            System.loadLibrary("bspatch");
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            try {
                System.loadLibrary("bspatch");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public static native int patch(String oldPath, String newPath, String patchPath);

}
