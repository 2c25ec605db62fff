// Stand-in for the AddApptr AATKit SDK's reward type: only named by the delegate; the stand-in
// never rewards anything.
package com.intentsoftware.addapptr;

public class AATKitReward {
}
