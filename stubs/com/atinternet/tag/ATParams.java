// Stand-in for the AT Internet tag SDK's parameters: the click types.
package com.atinternet.tag;

public class ATParams {

    public enum clicType {
        action,
        navigation,
        exitPage
    }
}
