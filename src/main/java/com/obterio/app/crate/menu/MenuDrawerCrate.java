/*
 * Holds a drawer entry's nameResId and TAG. The empty constructor keeps the defaults -1 and "N/A",
 * and the other constructor sets both.
 */
package com.obterio.app.crate.menu;

import com.obterio.app.crate.BaseCrate;

public class MenuDrawerCrate extends BaseCrate {
  public int nameResId = -1;
  public String TAG = "N/A";

  public MenuDrawerCrate() {
  }

  public MenuDrawerCrate(int nameResId, String TAG) {
    this.nameResId = nameResId;
    this.TAG = TAG;
  }
}
