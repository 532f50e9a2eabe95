package com.Tordevel.UpHillClimb.MountainRacing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
