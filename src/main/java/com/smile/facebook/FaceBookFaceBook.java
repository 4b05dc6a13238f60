/*
 * Declares an empty public class with no fields or methods.
 */
package com.smile.facebook;

public class FaceBookFaceBook {
}
