/*
 * Holds a single mutable, app-wide flag, isShowHomeHistory, which starts out true.
 */
package com.nornezo.vodshow.configs;

public class ViewConfig {

    public static  boolean  isShowHomeHistory = true;
}
