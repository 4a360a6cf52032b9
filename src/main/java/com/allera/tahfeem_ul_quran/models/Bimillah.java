/*
 * Declares an empty model class with no fields or methods.
 */
package com.allera.tahfeem_ul_quran.models;

public class Bimillah {
}
