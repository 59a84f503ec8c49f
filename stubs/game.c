/*
 * Stand-in for the game's native engine (libgame.so, loaded by MainActivity with System.loadLibrary("game")).
 * The real engine is not part of this project. This one implements every `native` method of the Java side:
 * nativeGetGameNO and nativeGetGameID give the game's number and id (GAME_NO, GAME_ID); each callback
 * prints one line, its name and arguments, to standard output (through System.out, so that it keeps its
 * order with the Java side's output); Security's purchase signature check never passes: it ends at once
 * (nativeGMCheckSecurityVerify) and answers not verified (nativeIsVerifyed).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define GAME_NO	1
#define GAME_ID	"SKPANSAM"

typedef struct { char s[4096]; size_t n; } Line;

static void add(Line *l, const char *fmt, ...)
{
	va_list ap;
	if (l->n >= sizeof l->s - 1)
		return;
	va_start(ap, fmt);
	int w = vsnprintf(l->s + l->n, sizeof l->s - l->n, fmt, ap);
	va_end(ap);
	if (w > 0)
		l->n = l->n + w < sizeof l->s ? l->n + w : sizeof l->s - 1;
}

static void addStr(JNIEnv *env, Line *l, jstring s)
{
	if (s == NULL) {
		add(l, " null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	add(l, " %s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void addStrs(JNIEnv *env, Line *l, jobjectArray a)
{
	jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	add(l, " [");
	for (jsize i = 0; i < n; i++) {
		jstring s = (*env)->GetObjectArrayElement(env, a, i);
		addStr(env, l, s);
		(*env)->DeleteLocalRef(env, s);
	}
	add(l, " ]");
}

static void addLongs(JNIEnv *env, Line *l, jlongArray a)
{
	jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	jlong *v = n ? (*env)->GetLongArrayElements(env, a, NULL) : NULL;
	add(l, " [");
	for (jsize i = 0; i < n; i++)
		add(l, " %lld", (long long)v[i]);
	add(l, " ]");
	if (v)
		(*env)->ReleaseLongArrayElements(env, a, v, JNI_ABORT);
}

static void addInts(JNIEnv *env, Line *l, jintArray a)
{
	jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	jint *v = n ? (*env)->GetIntArrayElements(env, a, NULL) : NULL;
	add(l, " [");
	for (jsize i = 0; i < n; i++)
		add(l, " %d", (int)v[i]);
	add(l, " ]");
	if (v)
		(*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
}

static void addDoubles(JNIEnv *env, Line *l, jdoubleArray a)
{
	jsize n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	jdouble *v = n ? (*env)->GetDoubleArrayElements(env, a, NULL) : NULL;
	add(l, " [");
	for (jsize i = 0; i < n; i++)
		add(l, " %g", (double)v[i]);
	add(l, " ]");
	if (v)
		(*env)->ReleaseDoubleArrayElements(env, a, v, JNI_ABORT);
}

/* prints the line with System.out.println */
static void say(JNIEnv *env, Line *l)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
			(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	jstring s = (*env)->NewStringUTF(env, l->s);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, ps);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, sys);
}

static void call(JNIEnv *env, const char *name)
{
	Line l = { "", 0 };
	add(&l, "%s", name);
	say(env, &l);
}

#define CALL(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jobject self) { call(env, #name); }

/* com.milevo.SKPANSAM.MainActivity */
JNIEXPORT jstring JNICALL Java_com_milevo_SKPANSAM_MainActivity_nativeGetGameID(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, GAME_ID);
}

JNIEXPORT jint JNICALL Java_com_milevo_SKPANSAM_MainActivity_nativeGetGameNO(JNIEnv *env, jobject self)
{
	return GAME_NO;
}

/* the market of ApplicationInfo.MARKET_TYPE: 0, MT_GOOGLE */
JNIEXPORT jint JNICALL Java_com_milevo_SKPANSAM_MainActivity_nativeGetMarketCode(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_milevo_SKPANSAM_MainActivity_nativeIsServiceVersion(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

CALL(com_milevo_SKPANSAM_MainActivity, nativePurchaseInit)
CALL(com_milevo_SKPANSAM_MainActivity, nativePurchaseCallbackFailure)

JNIEXPORT void JNICALL Java_com_milevo_SKPANSAM_MainActivity_nativePurchaseCallbackSuccess(JNIEnv *env, jobject self,
		jstring productID, jstring orderID, jstring purchaseInformation, jint startID, jstring notificationID)
{
	Line l = { "", 0 };
	add(&l, "nativePurchaseCallbackSuccess");
	addStr(env, &l, productID);
	addStr(env, &l, orderID);
	addStr(env, &l, purchaseInformation);
	add(&l, " %d", (int)startID);
	addStr(env, &l, notificationID);
	say(env, &l);
}

/* com.milevo.SKPANSAM.AppInfo, NEAFlatManager; com.gallevex.HSP.HSPController; com.gallevex.library.Sound */
CALL(com_milevo_SKPANSAM_AppInfo, nativeApplicationInfoInit)
CALL(com_milevo_SKPANSAM_NEAFlatManager, nativeNEAFlatControllerInit)
CALL(com_gallevex_HSP_HSPController, nativeHSPControllerInit)
CALL(com_gallevex_library_Sound, nativeSoundCallBack)
CALL(com_gallevex_library_Sound, nativeSoundMusicEndCallBack)

/* com.gallevex.HSP.SupportHSPAccount */
JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPAccount_nativeHSPLoginCallback(JNIEnv *env, jobject self,
		jlong sno, jstring authTicket)
{
	Line l = { "", 0 };
	add(&l, "nativeHSPLoginCallback %lld", (long long)sno);
	addStr(env, &l, authTicket);
	say(env, &l);
}

CALL(com_gallevex_HSP_SupportHSPAccount, nativeHSPLogoutSuccess)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeHSPLogoutFail)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeHSPWithDrawSuccess)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeHSPWithDrawFail)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetHSPProcessEnd)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetHSPProcessFail)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetLoginTypeGoogle)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetLoginTypeFacebook)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetLoginTypeGuest)
CALL(com_gallevex_HSP_SupportHSPAccount, nativeSetHSPRemappingFail)

JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPAccount_nativeSetTerms(JNIEnv *env, jobject self, jboolean agree)
{
	Line l = { "", 0 };
	add(&l, "nativeSetTerms %s", agree ? "true" : "false");
	say(env, &l);
}

JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPAccount_nativeSetPrevSNO(JNIEnv *env, jobject self, jlong prevSNO)
{
	Line l = { "", 0 };
	add(&l, "nativeSetPrevSNO %lld", (long long)prevSNO);
	say(env, &l);
}

/* com.gallevex.HSP.SupportHSPUi */
CALL(com_gallevex_HSP_SupportHSPUi, nativeSetHSPProcessEnd)
CALL(com_gallevex_HSP_SupportHSPUi, nativeSetHSPProcessFail)

/* com.gallevex.HSP.SupportHSPRanking */
JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPRanking_testRanking(JNIEnv *env, jobject self,
		jlongArray memberNo, jintArray score, jdoubleArray grade, jobjectArray history)
{
	Line l = { "", 0 };
	add(&l, "testRanking");
	addLongs(env, &l, memberNo);
	addInts(env, &l, score);
	addDoubles(env, &l, grade);
	addStrs(env, &l, history);
	say(env, &l);
}

/* com.gallevex.HSP.SupportHSPPurchase */
JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPPurchase_nativeProductInfoSuccess(JNIEnv *env, jobject self,
		jobjectArray id, jobjectArray loc, jstring symbol)
{
	Line l = { "", 0 };
	add(&l, "nativeProductInfoSuccess");
	addStrs(env, &l, id);
	addStrs(env, &l, loc);
	addStr(env, &l, symbol);
	say(env, &l);
}

JNIEXPORT void JNICALL Java_com_gallevex_HSP_SupportHSPPurchase_nativePurchaseSuccess(JNIEnv *env, jobject self,
		jlong txID, jlongArray idx, jstring receipt)
{
	Line l = { "", 0 };
	add(&l, "nativePurchaseSuccess %lld", (long long)txID);
	addLongs(env, &l, idx);
	addStr(env, &l, receipt);
	say(env, &l);
}

CALL(com_gallevex_HSP_SupportHSPPurchase, nativePurchaseFail)
CALL(com_gallevex_HSP_SupportHSPPurchase, nativeSetPurchaseNone)

/* com.gallevex.library.GoogleMarketInAppBilling.util.Security: the check ends at once and never passes */
JNIEXPORT void JNICALL Java_com_gallevex_library_GoogleMarketInAppBilling_util_Security_nativeGMSecurityVerify(JNIEnv *env,
		jclass cls, jstring signature, jstring signedData)
{
	Line l = { "", 0 };
	add(&l, "nativeGMSecurityVerify");
	addStr(env, &l, signature);
	addStr(env, &l, signedData);
	say(env, &l);
}

CALL(com_gallevex_library_GoogleMarketInAppBilling_util_Security, nativeGMSecurityUpdate)
CALL(com_gallevex_library_GoogleMarketInAppBilling_util_Security, nativeResetIsVerifyed)

JNIEXPORT jboolean JNICALL Java_com_gallevex_library_GoogleMarketInAppBilling_util_Security_nativeGMCheckSecurityVerify(JNIEnv *env,
		jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_gallevex_library_GoogleMarketInAppBilling_util_Security_nativeIsVerifyed(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

/* com.ixrorio.hsp.payment.chukong.ChuKongWrapper */
JNIEXPORT void JNICALL Java_com_ixrorio_hsp_payment_chukong_ChuKongWrapper_nativePaybyMode(JNIEnv *env, jclass cls,
		jint paymodeID, jstring productName, jstring productPrice, jstring productDesc, jstring CMGCSmskey,
		jstring CMGCRepeated, jstring TelecomSmsKey, jstring UnicomSmsKey, jstring productPBID, jstring productPBCoin)
{
	Line l = { "", 0 };
	add(&l, "nativePaybyMode %d", (int)paymodeID);
	addStr(env, &l, productName);
	addStr(env, &l, productPrice);
	addStr(env, &l, productDesc);
	addStr(env, &l, CMGCSmskey);
	addStr(env, &l, CMGCRepeated);
	addStr(env, &l, TelecomSmsKey);
	addStr(env, &l, UnicomSmsKey);
	addStr(env, &l, productPBID);
	addStr(env, &l, productPBCoin);
	say(env, &l);
}

JNIEXPORT void JNICALL Java_com_ixrorio_hsp_payment_chukong_ChuKongWrapper_nativeInitPlugins(JNIEnv *env, jclass cls,
		jboolean isDebug, jstring gameName, jstring punchBoxPathId, jstring flurryAppKey, jstring appArkAppId,
		jstring punchBoxAppKey, jstring punchBoxSecretKey, jint chinaTelecomType)
{
	Line l = { "", 0 };
	add(&l, "nativeInitPlugins %s", isDebug ? "true" : "false");
	addStr(env, &l, gameName);
	addStr(env, &l, punchBoxPathId);
	addStr(env, &l, flurryAppKey);
	addStr(env, &l, appArkAppId);
	addStr(env, &l, punchBoxAppKey);
	addStr(env, &l, punchBoxSecretKey);
	add(&l, " %d", (int)chinaTelecomType);
	say(env, &l);
}

CALL(com_ixrorio_hsp_payment_chukong_ChuKongWrapper, nativeUnLoadPlugins)

JNIEXPORT void JNICALL Java_com_ixrorio_hsp_payment_chukong_ChuKongWrapper_nativeRedeemWithCode(JNIEnv *env, jclass cls,
		jstring redemptionKey)
{
	Line l = { "", 0 };
	add(&l, "nativeRedeemWithCode");
	addStr(env, &l, redemptionKey);
	say(env, &l);
}
