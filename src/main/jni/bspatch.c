/*
 * PatchUtil.patch(oldPath, newPath, patchPath): applies a bsdiff 4.0 patch to oldPath and writes
 * the result to newPath. Returns 0 on success, 1 on any failure (I/O, bad header, corrupt patch).
 *
 * Patch file: "BSDIFF40", then three 8-byte numbers: control block length, diff block length,
 * new file size; then the three blocks, each a bzip2 stream. The control block is a list of
 * triples (x, y, z): add x diff bytes to x old bytes, copy y extra bytes, seek z in the old file.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* 8 bytes little-endian, the top bit of the last byte is the sign */
static int64_t offtin(const unsigned char *b)
{
    int64_t y = b[7] & 0x7f;
    int i;
    for (i = 6; i >= 0; i--) {
        y = y * 256 + b[i];
    }
    return (b[7] & 0x80) ? -y : y;
}

/* 0 once exactly len bytes are read */
static int readAll(BZFILE *bz, unsigned char *buf, int64_t len)
{
    int err;
    if (len == 0) {
        return 0;
    }
    return BZ2_bzRead(&err, bz, buf, (int) len) != len || (err != BZ_OK && err != BZ_STREAM_END);
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
    FILE *f[3] = {NULL, NULL, NULL}, *fo = NULL;
    BZFILE *bz[3] = {NULL, NULL, NULL};
    unsigned char header[32], buf[8], *old = NULL, *new = NULL;
    int64_t ctrlLen, diffLen, newSize, oldSize = 0, oldPos = 0, newPos = 0, ctrl[3], i;
    int err, k, ret = 1;

    for (k = 0; k < 3; k++) {
        if ((f[k] = fopen(patchPath, "rb")) == NULL) {
            goto out;
        }
    }
    if (fread(header, 1, 32, f[0]) != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
        goto out;
    }
    ctrlLen = offtin(header + 8);
    diffLen = offtin(header + 16);
    newSize = offtin(header + 24);
    if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > INT32_MAX
            || fseeko(f[1], 32 + ctrlLen, SEEK_SET) != 0
            || fseeko(f[2], 32 + ctrlLen + diffLen, SEEK_SET) != 0) {
        goto out;
    }
    for (k = 0; k < 3; k++) {
        if ((bz[k] = BZ2_bzReadOpen(&err, f[k], 0, 0, NULL, 0)) == NULL) {
            goto out;
        }
    }

    if ((fo = fopen(oldPath, "rb")) == NULL || fseeko(fo, 0, SEEK_END) != 0
            || (oldSize = ftello(fo)) < 0 || fseeko(fo, 0, SEEK_SET) != 0
            || (old = malloc(oldSize + 1)) == NULL
            || (int64_t) fread(old, 1, oldSize, fo) != oldSize
            || (new = malloc(newSize + 1)) == NULL) {
        goto out;
    }
    fclose(fo);
    fo = NULL;

    while (newPos < newSize) {
        for (k = 0; k < 3; k++) {
            if (readAll(bz[0], buf, 8)) {
                goto out;
            }
            ctrl[k] = offtin(buf);
        }
        if (ctrl[0] < 0 || ctrl[1] < 0 || ctrl[0] > newSize - newPos
                || ctrl[2] > INT32_MAX || ctrl[2] < -INT32_MAX
                || readAll(bz[1], new + newPos, ctrl[0])) {
            goto out;
        }
        for (i = 0; i < ctrl[0]; i++) {
            if (oldPos + i >= 0 && oldPos + i < oldSize) {
                new[newPos + i] += old[oldPos + i];
            }
        }
        newPos += ctrl[0];
        oldPos += ctrl[0];
        if (ctrl[1] > newSize - newPos || readAll(bz[2], new + newPos, ctrl[1])) {
            goto out;
        }
        newPos += ctrl[1];
        oldPos += ctrl[2];
    }

    if ((fo = fopen(newPath, "wb")) != NULL) {
        ret = (int64_t) fwrite(new, 1, newSize, fo) != newSize;
        ret |= fclose(fo) != 0;
        fo = NULL;
    }

out:
    for (k = 0; k < 3; k++) {
        if (bz[k] != NULL) {
            BZ2_bzReadClose(&err, bz[k]);
        }
        if (f[k] != NULL) {
            fclose(f[k]);
        }
    }
    if (fo != NULL) {
        fclose(fo);
    }
    free(old);
    free(new);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_dorvivel_rnupdate_utils_PatchUtil_patch(JNIEnv *env, jclass clazz,
        jstring oldPath, jstring newPath, jstring patchPath)
{
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    int ret = bspatch(o, n, p);
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, newPath, n);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return ret;
}
