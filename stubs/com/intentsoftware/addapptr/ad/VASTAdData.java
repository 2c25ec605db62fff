// Stand-in for the AddApptr AATKit SDK's VAST ad data: only named by the delegate; the stand-in
// never has a VAST ad.
package com.intentsoftware.addapptr.ad;

public class VASTAdData {
}
