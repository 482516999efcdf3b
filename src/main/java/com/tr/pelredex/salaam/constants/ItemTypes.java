package com.tr.pelredex.salaam.constants;

/**
 * Holds the type codes for videos, quizzes, stories, galleries and deals as fixed strings.
 */
public final class ItemTypes {
    public final static String VIDEO =  "C005";
    public final static String QUIZZ = "C004";
    public final static String STORY =  "C007";
    public final static String GALLERY = "C006";
    public final static String DEAL = "C008";
}
