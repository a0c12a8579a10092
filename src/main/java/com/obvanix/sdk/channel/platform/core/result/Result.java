/*
 * Outcome reported to platform callbacks such as the language-change listener.
 */
package com.obvanix.sdk.channel.platform.core.result;

public enum Result {
    SUCCESS, FAILED
}
