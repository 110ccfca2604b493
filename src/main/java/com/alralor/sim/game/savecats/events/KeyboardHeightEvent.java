/*
 * Value object holding a bottom margin and an orientation; CommentFragment applies the margin to
 * its input panel.
 */
package com.alralor.sim.game.savecats.events;

public class KeyboardHeightEvent
{
  public int bottomMargin;
  public int orientation;
  
  public KeyboardHeightEvent(int bottomMargin, int orientation)
  {
    this.bottomMargin = bottomMargin;
    this.orientation = orientation;
  }
}
