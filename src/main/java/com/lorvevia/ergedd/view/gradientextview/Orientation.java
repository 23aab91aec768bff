package com.lorvevia.ergedd.view.gradientextview;

/**
 * Picks which drawClipped calls onDraw makes for the start and end colours.
 */
public enum  Orientation {
    //从左向右渐变
    LEFT_TO_RIGHT,
    //从右向左渐变
    RIGHT_TO_LEFT,
    //从中间向两边渐变
    INNER_TO_OUTER,
    //从无开始从左向右渐变
    LEFT_TO_RIGHT_FORME_NONE,
    //从无开始从右向左渐变
    RIGHT_TO_LEFT_FROM_NONE
}
