// Stand-in for the Facebook Audience Network SDK's Ad. Only the members that this project calls.
package com.facebook.ads;

public interface Ad {
}
