/*
 * Groups fixed string names and keys as static constants, plus one integer, MAX_IMAGE_SIZE, set to
 * 4; nothing here holds state or runs code.
 */
package com.ralvotro.multiphotopicker.util;

public class CustomConstants {
    public static final String SELECT_TEMP_IMAGES = "select_temp_images";
    public static final String SELECT_TEMP_IDS = "select_temp_alls";
    public static final String SELECT_PRODUCE_IMAGES = "select_produce_images";
    public static final String MESSAGE_ID = "message_id";
    public static final String APPLICATION_NAME = "myApp";
    public static final String SELECT_ITEM = "select_item";
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
    public static final int MAX_IMAGE_SIZE = 4;
}
