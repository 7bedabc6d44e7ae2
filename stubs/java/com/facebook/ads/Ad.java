// Stand-in for the Audience Network ads library: the common type of an ad. Not the real library.
package com.facebook.ads;

/**
 * Empty here, while the library's Ad interface declares methods such as destroy.
 */
public interface Ad {
}
