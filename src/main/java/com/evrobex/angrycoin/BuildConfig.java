package com.evrobex.angrycoin;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
