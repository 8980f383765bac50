/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves: a plain MIDP Canvas
 * that turns full-screen mode on when it is made.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
   protected FullCanvas() {
      this.setFullScreenMode(true);
   }
}
