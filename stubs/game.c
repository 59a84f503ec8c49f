/* Stand-in for the native game engine (libgame.so): see README. */
#include <jni.h>
