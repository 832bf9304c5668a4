/*
 * Declares a public class with no fields or methods.
 */
package com.dalvebex.gongkao.ui.uiapi;

public class HighlightAreas {
}
