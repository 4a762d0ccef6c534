package com.dorvivel.cfds;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Name of the main component registered from JavaScript, used to render the root view.
   */
  @Override
  protected String getMainComponentName() {
    return "cfds";
  }
}
