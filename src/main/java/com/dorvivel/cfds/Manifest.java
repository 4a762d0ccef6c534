/*
 * Names the app's custom permissions, each prefixed with the application id, so that code can
 * refer to the push permissions as constants.
 */
package com.dorvivel.cfds;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dorvivel.lhjing.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dorvivel.lhjing.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.dorvivel.lhjing.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.dorvivel.lhjing.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.dorvivel.lhjing.permission.PUSH_WRITE_PROVIDER";
  }
}
