/*
 * Declares an empty class with no fields or methods.
 */
package com.sf.android.app.minecraft;

public class AndroidJni {
}
