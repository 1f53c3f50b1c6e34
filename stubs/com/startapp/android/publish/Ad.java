/*
 * Stand-in for StartApp's ad (an ad service: not rebuilt).
 */
package com.startapp.android.publish;

public interface Ad {
}
