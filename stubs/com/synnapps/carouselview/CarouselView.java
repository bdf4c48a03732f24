/*
 * Stand-in for the image carousel library, which is not served here: only the type that the list
 * fragment's field names.
 */
package com.synnapps.carouselview;

public class CarouselView {
}
