/* Stand-in for the app's native bsdiff library (libbsdiff.so) behind PatchUtils: diff and patch hand
 * on to Debian's /usr/bin/bsdiff and /usr/bin/bspatch and return their exit status; a failed patch
 * also throws RuntimeException, since TarUtil ignores the status (plain replacement, see README). */
#include <jni.h>
#include <errno.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

/* runs tool old new patch, returns its exit status (-1 when it did not run or exit) */
static int run(JNIEnv *env, const char *tool, jstring oldPath, jstring newPath, jstring patchPath)
{
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    char *argv[] = {(char *) tool, (char *) o, (char *) n, (char *) p, NULL};
    pid_t pid;
    int status = -1;
    if (posix_spawn(&pid, tool, NULL, NULL, argv, environ) == 0) {
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
            ;
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, newPath, n);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return status;
}

JNIEXPORT jint JNICALL Java_com_velralio_android_rn_react_patch_PatchUtils_diff(
        JNIEnv *env, jclass clazz, jstring oldPath, jstring newPath, jstring patchPath)
{
    return run(env, "/usr/bin/bsdiff", oldPath, newPath, patchPath);
}

JNIEXPORT jint JNICALL Java_com_velralio_android_rn_react_patch_PatchUtils_patch(
        JNIEnv *env, jclass clazz, jstring oldPath, jstring newPath, jstring patchPath)
{
    int status = run(env, "/usr/bin/bspatch", oldPath, newPath, patchPath);
    if (status != 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "bspatch failed");
    }
    return status;
}
