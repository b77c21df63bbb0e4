// Stand-in for the Audience Network SDK, whose ad service can't be reached here.
package com.facebook.ads;

/** An ad that a listener's callbacks name. */
public interface Ad {
}
