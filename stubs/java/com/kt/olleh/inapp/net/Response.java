// Stand-in for the olleh market (KT) in-app purchase SDK's net.Response: an olleh API answer, the type of
// OnInAppListener.OnResultAPI's argument. The stand-in market calls no olleh API, so nothing makes one.
package com.kt.olleh.inapp.net;

public class Response {
}
