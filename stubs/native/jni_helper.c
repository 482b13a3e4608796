/* Stand-in for libjni-helper (the trojan client behind com.obdaza.vpn.JNIHelper): trojan(path) reads the config and opens a TCP connection to its remote_addr:remote_port in the background. */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

/* status: 1 connecting, 0 connected, -1 unreadable config, -2 refused/failed, -3 empty password */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int st = -1, sock = -1, gen = 0;

struct job { int gen; char host[256], port[16]; };

/* Points just past "key": and any blanks or '[' that follow. */
static const char *value(const char *buf, const char *key) {
    const char *p = strstr(buf, key);
    if (!p || !(p = strchr(p + strlen(key), ':'))) return NULL;
    for (p++; *p == ' ' || *p == '\t' || *p == '\r' || *p == '\n' || *p == '['; p++) ;
    return p;
}

static void *run(void *arg) {
    struct job *j = arg;
    struct addrinfo hints = {0}, *res = NULL, *a;
    int fd = -1;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(j->host, j->port, &hints, &res) == 0)
        for (a = res; a && fd < 0; a = a->ai_next) {
            fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
            if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) { close(fd); fd = -1; }
        }
    if (res) freeaddrinfo(res);
    pthread_mutex_lock(&mu);
    if (j->gen == gen) { sock = fd; st = fd >= 0 ? 0 : -2; }
    else if (fd >= 0) close(fd); /* stopped meanwhile */
    pthread_mutex_unlock(&mu);
    free(j);
    return NULL;
}

static void stop_locked(void) {
    gen++;
    if (sock >= 0) { close(sock); sock = -1; }
    st = -1;
}

JNIEXPORT void JNICALL Java_com_obdaza_vpn_JNIHelper_trojan(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char buf[16384], pass[2];
    const char *v;
    int port = 0, status = -1;
    size_t n = 0;
    struct job *j = calloc(1, sizeof *j);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f) { n = fread(buf, 1, sizeof buf - 1, f); fclose(f); }
    buf[n] = 0;
    if (f && (v = value(buf, "\"remote_addr\"")) && sscanf(v, "\"%255[^\"]", j->host) == 1
            && (v = value(buf, "\"remote_port\"")) && sscanf(v + (*v == '"'), "%d", &port) == 1) {
        snprintf(j->port, sizeof j->port, "%d", port);
        v = value(buf, "\"password\"");
        status = v && sscanf(v, "\"%1[^\"]", pass) == 1 ? 1 : -3;
    }
    pthread_mutex_lock(&mu);
    stop_locked();
    st = status;
    j->gen = gen;
    pthread_mutex_unlock(&mu);
    pthread_t t;
    if (status == 1 && pthread_create(&t, NULL, run, j) == 0) pthread_detach(t);
    else {
        free(j);
        if (status == 1) { pthread_mutex_lock(&mu); st = -2; pthread_mutex_unlock(&mu); }
    }
}

JNIEXPORT jint JNICALL Java_com_obdaza_vpn_JNIHelper_status(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    int s = st;
    pthread_mutex_unlock(&mu);
    return s;
}

JNIEXPORT void JNICALL Java_com_obdaza_vpn_JNIHelper_stop(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    stop_locked();
    pthread_mutex_unlock(&mu);
}
