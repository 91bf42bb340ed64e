/*
 * Public integrated flag and Mode field; mode stays null until assigned.
 */
package com.zalrito.SYLATO_Phone.event;

public class ChannelState {
  public enum Mode {
    isNone,
    isChannelIntegration
  }

  public boolean integrated;
  public Mode mode;
}
