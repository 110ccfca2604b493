package com.alralor.sim.game.savecats.events;

/**
 * Posted on the event bus. CommentFragment applies only bottomMargin to its input panel.
 */
public class KeyboardHeightEvent
{
  public int bottomMargin;
  public int topMargin;
  
  public KeyboardHeightEvent(int bottomMargin, int topMargin)
  {
    this.bottomMargin = bottomMargin;
    this.topMargin = topMargin;
  }
}
