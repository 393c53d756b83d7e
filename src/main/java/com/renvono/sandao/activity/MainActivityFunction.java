/*
 * Public class with no members.
 */
package com.renvono.sandao.activity;

public class MainActivityFunction {
}
