/*
 * Gathers genre names as string constants with fixed spellings. A comparison against them with
 * equals is case-sensitive, so "sci-fi" would not match GENER_SCIFI. The class holds no state and
 * defines no methods.
 */
package com.beldeza.beldeza_mobile.model;

public class Gener
{
    public static final String GENER_ACTION = "Action";
    public static final String GENER_ACTION_ADVENTURE = "Action-Adventure";
    public static final String GENER_ANIMATION = "Animation";
    public static final String GENER_CHILDREN = "Children";
    public static final String GENER_CLASSIC = "Classic";
    public static final String GENER_COMEDY = "Comedy";
    public static final String GENER_DRAMA = "Drama";
    public static final String GENER_FAMILY = "Family";
    public static final String GENER_HORROR = "Horror";
    public static final String GENER_HORROR_THRILLER = "Horror-Thriller";
    public static final String GENER_ROMANCE = "Romance";
    public static final String GENER_SCIFI = "Sci-fi";
    public static final String GENER_SPECIAL = "Special";

}
