/*
 * Gives each tab a new empty view with zero minimum size, whatever the tag, so tabs can exist
 * without content of their own.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class DumpTabContentFactory implements TabHost.TabContentFactory
{
  private Context context;

  public DumpTabContentFactory(Context context)
  {
    this.context = context;
  }

  @Override
  public View createTabContent(String tag)
  {
    View v = new View(this.context);
    v.setMinimumWidth(0);
    v.setMinimumHeight(0);
   
    return v;
  }
}
