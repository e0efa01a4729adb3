/* Stand-in for the FileSysUtil native library: only the natives FolderIteratorNix and FileSystemStatLin declare, for Linux. */

#include <jni.h>

#include <dirent.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/statvfs.h>

/* Throws java.io.IOException with the given message; a pending exception is left as it is. */
static void
throwIOException(JNIEnv *env, const char *msg)
{
    jclass cls;

    if ((*env)->ExceptionCheck(env))
        return;

    cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, msg);
}

/* Returns the next entry other than "." and "..", or NULL at the end. */
static struct dirent *
nextEntry(DIR *dir)
{
    struct dirent *entry;

    while ((entry = readdir(dir)) != NULL)
    {
        if (strcmp(entry->d_name, ".") != 0 && strcmp(entry->d_name, "..") != 0)
            return entry;
    }
    return NULL;
}

/*
 * FolderIteratorNix.getFirstFile: opens the folder, appends the first entry's name to fileBuffer
 * and returns the DIR* as the handle. An empty folder is closed at once and gives -1.
 */
JNIEXPORT jlong JNICALL
Java_com_ixdaria_ani_fsutil_FolderIteratorNix_getFirstFile(JNIEnv *env, jobject self,
                                                          jstring sFolderPath, jobject fileBuffer)
{
    const char    *path;
    DIR           *dir;
    struct dirent *entry;
    jstring        name;
    jclass         sbClass;
    jmethodID      append;
    jobject        ret;
    char           msg[1024];
    int            err;

    (void)self;

    if (sFolderPath == NULL || fileBuffer == NULL)
    {
        throwIOException(env, "getFirstFile: null argument");
        return -1;
    }

    path = (*env)->GetStringUTFChars(env, sFolderPath, NULL);
    if (path == NULL)
        return -1;

    dir = opendir(path);
    if (dir == NULL)
    {
        err = errno;
        snprintf(msg, sizeof(msg), "Cannot open folder %s: %s", path, strerror(err));
        (*env)->ReleaseStringUTFChars(env, sFolderPath, path);
        throwIOException(env, msg);
        return -1;
    }
    (*env)->ReleaseStringUTFChars(env, sFolderPath, path);

    entry = nextEntry(dir);
    if (entry == NULL)
    {
        closedir(dir);
        return -1;
    }

    name = (*env)->NewStringUTF(env, entry->d_name);
    if (name == NULL)
    {
        closedir(dir);
        return -1;
    }

    sbClass = (*env)->GetObjectClass(env, fileBuffer);
    append  = (*env)->GetMethodID(env, sbClass, "append",
                                  "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
    if (append == NULL)
    {
        closedir(dir);
        return -1;
    }

    ret = (*env)->CallObjectMethod(env, fileBuffer, append, name);
    if ((*env)->ExceptionCheck(env))
    {
        closedir(dir);
        return -1;
    }

    (*env)->DeleteLocalRef(env, ret);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, sbClass);

    return (jlong)(intptr_t)dir;
}

/*
 * FolderIteratorNix.getNextFile: returns the next entry's name. At the end the handle is closed
 * here and NULL is returned; the Java side does not close it again.
 */
JNIEXPORT jstring JNICALL
Java_com_ixdaria_ani_fsutil_FolderIteratorNix_getNextFile(JNIEnv *env, jobject self,
                                                         jlong handle, jstring dirPath)
{
    DIR           *dir = (DIR *)(intptr_t)handle;
    struct dirent *entry;

    (void)self;
    (void)dirPath;

    if (handle == -1 || dir == NULL)
        return NULL;

    entry = nextEntry(dir);
    if (entry == NULL)
    {
        closedir(dir);
        return NULL;
    }

    return (*env)->NewStringUTF(env, entry->d_name);
}

/* FolderIteratorNix.closeFileHandle: closes a handle that has not reached the end. */
JNIEXPORT void JNICALL
Java_com_ixdaria_ani_fsutil_FolderIteratorNix_closeFileHandle(JNIEnv *env, jobject self,
                                                             jlong handle)
{
    DIR *dir = (DIR *)(intptr_t)handle;

    (void)env;
    (void)self;

    if (handle != -1 && dir != NULL)
        closedir(dir);
}

/* FileSystemStatLin.getFileSysStat: statvfs of the path as a FileSysStatUnix. */
JNIEXPORT jobject JNICALL
Java_com_ixdaria_ani_fsutil_FileSystemStatLin_getFileSysStat(JNIEnv *env, jobject self,
                                                            jstring sPath)
{
    const char     *path;
    struct statvfs  st;
    jclass          cls;
    jmethodID       ctor;
    char            msg[1024];
    int             rc;
    int             err;

    (void)self;

    if (sPath == NULL)
    {
        throwIOException(env, "getFileSysStat: null path");
        return NULL;
    }

    path = (*env)->GetStringUTFChars(env, sPath, NULL);
    if (path == NULL)
        return NULL;

    rc  = statvfs(path, &st);
    err = errno;
    if (rc != 0)
    {
        snprintf(msg, sizeof(msg), "statvfs failed for %s: %s", path, strerror(err));
        (*env)->ReleaseStringUTFChars(env, sPath, path);
        throwIOException(env, msg);
        return NULL;
    }
    (*env)->ReleaseStringUTFChars(env, sPath, path);

    cls = (*env)->FindClass(env, "com/ixdaria/ani/fsutil/FileSysStatUnix");
    if (cls == NULL)
        return NULL;

    ctor = (*env)->GetMethodID(env, cls, "<init>", "(JJJJJ)V");
    if (ctor == NULL)
        return NULL;

    return (*env)->NewObject(env, cls, ctor,
                             (jlong)st.f_bsize, (jlong)st.f_frsize, (jlong)st.f_blocks,
                             (jlong)st.f_bfree, (jlong)st.f_bavail);
}
