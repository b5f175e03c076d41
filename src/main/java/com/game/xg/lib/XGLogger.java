package com.game.xg.lib;

// The log tag that every part of the library writes under.
public class XGLogger {
    public static final String Tag = "XGLib";
}
