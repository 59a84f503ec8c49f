// Stand-in for Google Play services' Games: OneBuildLoginService looks it up by name (Class.forName) to learn
// that Google sign-in is shipped; nothing calls its members.
package com.google.android.gms.games;

public final class Games {
}
