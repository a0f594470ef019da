/*
 * Stand-in for libhighavailable.so, the native side of the SDK's high-availability library
 * (com.netease.nim.highavailable.HighAvailableTool), which no registry serves.
 * postHttpRequest: an HTTP/1.0 request on a thread of its own, tried on each address of the host in turn
 * until the request's check callback accepts a response; the complete callback gets the outcome.
 * Plain http only: this stand-in speaks no TLS. cancelHttpRequest: stops a running request.
 * queryHostIP: a lookup through the system resolver.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define DEFAULT_TIMEOUT_S 30
#define MAX_RESPONSE (8 * 1024 * 1024)

/* Codes of a request that got no accepted response; an accepted one has CODE_SUCCESS. */
#define ERR_RESOLVE (-1)
#define ERR_NO_RESPONSE (-2)
#define ERR_BAD_URL (-3)
#define ERR_CANCELLED (-4)
#define ERR_REJECTED (-5)
#define CODE_SUCCESS 200

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

typedef struct request {
    jlong id;
    char *method, *url, *body, *head, *host_header;
    int timeout_ms, family;
    jobject check_cb, complete_cb;
    jclass check_param_cls, complete_param_cls, code_cls;
    jmethodID check_mid, complete_mid;
    int cancelled, fd;
    struct request *next;
} request;

typedef struct response {
    int status;
    char *head, *body;
} response;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static request *g_running;

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
    return copy;
}

static char *call_string(JNIEnv *env, jobject obj, jclass cls, const char *getter) {
    jmethodID m = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/String;");
    return dup_jstring(env, (jstring) (*env)->CallObjectMethod(env, obj, m));
}

static jint call_int(JNIEnv *env, jobject obj, jclass cls, const char *getter) {
    return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, cls, getter, "()I"));
}

static jobject global_or_null(JNIEnv *env, jobject o) {
    return o == NULL ? NULL : (*env)->NewGlobalRef(env, o);
}

static void set_string(JNIEnv *env, jobject obj, jclass cls, const char *field, const char *value) {
    jfieldID f = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    jstring s = value == NULL ? NULL : (*env)->NewStringUTF(env, value);
    (*env)->SetObjectField(env, obj, f, s);
    if (s != NULL) {
        (*env)->DeleteLocalRef(env, s);
    }
}

/* Splits "http://host[:port][/path]" ("[v6]:port" for an IPv6 literal). Returns 0 when it is such a url. */
static int parse_url(const char *url, char *host, size_t host_len, char *port, size_t port_len, const char **path) {
    const char *p = url;
    if (strncasecmp(p, "http://", 7) != 0) {
        return -1;
    }
    p += 7;
    const char *end = p + strcspn(p, "/?#");
    const char *host_start = p, *host_end, *colon;
    if (*p == '[') {
        host_start = p + 1;
        host_end = memchr(p, ']', end - p);
        if (host_end == NULL) {
            return -1;
        }
        colon = host_end + 1 < end && host_end[1] == ':' ? host_end + 1 : NULL;
    } else {
        colon = memchr(p, ':', end - p);
        host_end = colon != NULL ? colon : end;
    }
    size_t hl = host_end - host_start;
    if (hl == 0 || hl >= host_len) {
        return -1;
    }
    memcpy(host, host_start, hl);
    host[hl] = '\0';
    if (colon != NULL && end - colon - 1 > 0 && (size_t) (end - colon - 1) < port_len) {
        memcpy(port, colon + 1, end - colon - 1);
        port[end - colon - 1] = '\0';
    } else {
        snprintf(port, port_len, "80");
    }
    *path = *end == '\0' ? "/" : end;
    return 0;
}

static int wait_fd(int fd, short events, int timeout_ms) {
    struct pollfd p = {fd, events, 0};
    return poll(&p, 1, timeout_ms) == 1 ? 0 : -1;
}

static void set_fd(request *r, int fd) {
    pthread_mutex_lock(&g_lock);
    r->fd = fd;
    pthread_mutex_unlock(&g_lock);
}

/* One request to one address; returns 0 with the response, or -1 when no response came. */
static int exchange(request *r, struct addrinfo *ai, const char *path, const char *host_header, response *res) {
    int fd = socket(ai->ai_family, SOCK_STREAM, 0);
    if (fd < 0) {
        return -1;
    }
    set_fd(r, fd);
    int ok = -1;
    char *buf = NULL;
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL, 0) | O_NONBLOCK);
    if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
        int err = 0;
        socklen_t len = sizeof(err);
        if (errno != EINPROGRESS || wait_fd(fd, POLLOUT, r->timeout_ms) != 0
            || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0 || err != 0) {
            goto done;
        }
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL, 0) & ~O_NONBLOCK);

    /* The request's extra headers come as lines "Name: value", split by \n or \r\n. */
    size_t body_len = r->body != NULL ? strlen(r->body) : 0;
    size_t cap = strlen(path) + strlen(host_header) + (r->head != NULL ? strlen(r->head) * 2 : 0) + body_len + 256;
    char *req = malloc(cap);
    size_t n = snprintf(req, cap, "%s %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n", r->method, path, host_header);
    if (r->head != NULL) {
        char *copy = strdup(r->head), *save = NULL;
        for (char *line = strtok_r(copy, "\r\n", &save); line != NULL; line = strtok_r(NULL, "\r\n", &save)) {
            n += snprintf(req + n, cap - n, "%s\r\n", line);
        }
        free(copy);
    }
    if (r->body != NULL) {
        n += snprintf(req + n, cap - n, "Content-Length: %zu\r\n", body_len);
    }
    n += snprintf(req + n, cap - n, "\r\n");
    if (body_len > 0) {
        memcpy(req + n, r->body, body_len);
        n += body_len;
    }
    size_t sent = 0;
    while (sent < n) {
        ssize_t w = send(fd, req + sent, n - sent, MSG_NOSIGNAL);
        if (w <= 0) {
            break;
        }
        sent += w;
    }
    free(req);
    if (sent < n) {
        goto done;
    }

    /* The body ends at Content-Length when the head gives one (the server may keep the link open), else at EOF. */
    size_t used = 0, size = 16384, head_len = 0, declared = (size_t) -1;
    buf = malloc(size + 1);
    for (;;) {
        if (head_len > 0 && declared != (size_t) -1 && used - head_len >= declared) {
            break;
        }
        if (wait_fd(fd, POLLIN, r->timeout_ms) != 0) {
            goto done;
        }
        if (used == size) {
            if (size >= MAX_RESPONSE) {
                goto done;
            }
            size *= 2;
            buf = realloc(buf, size + 1);
        }
        ssize_t got = recv(fd, buf + used, size - used, 0);
        if (got < 0) {
            goto done;
        }
        if (got == 0) {
            break;
        }
        used += got;
        buf[used] = '\0';
        char *sep = head_len == 0 ? strstr(buf, "\r\n\r\n") : NULL;
        if (sep != NULL) {
            head_len = sep + 4 - buf;
            for (char *h = strstr(buf, "\r\n"); h != NULL && h < sep; h = strstr(h + 2, "\r\n")) {
                if (strncasecmp(h + 2, "Content-Length:", 15) == 0) {
                    sscanf(h + 17, "%zu", &declared);
                }
            }
        }
    }
    buf[used] = '\0';
    int status;
    if (head_len == 0 || sscanf(buf, "HTTP/%*s %d", &status) != 1) {
        goto done;
    }
    buf[head_len - 4] = '\0';
    char *line_end = strstr(buf, "\r\n");
    res->status = status;
    res->head = strdup(line_end != NULL ? line_end + 2 : "");
    char *body = buf + head_len;
    size_t blen = used - head_len;
    if (declared != (size_t) -1 && declared < blen) {
        blen = declared;
    }
    res->body = strndup(body, blen);
    ok = 0;

done:
    set_fd(r, -1);
    free(buf);
    close(fd);
    return ok;
}

static int is_cancelled(request *r) {
    pthread_mutex_lock(&g_lock);
    int c = r->cancelled;
    pthread_mutex_unlock(&g_lock);
    return c;
}

static jboolean check(JNIEnv *env, request *r, int index, response *res) {
    int ok = res->status >= 200 && res->status < 300;
    if (r->check_cb == NULL) {
        return ok;
    }
    jobject param = (*env)->AllocObject(env, r->check_param_cls);
    set_string(env, param, r->check_param_cls, "url", r->url);
    (*env)->SetLongField(env, param, (*env)->GetFieldID(env, r->check_param_cls, "id", "J"), r->id);
    (*env)->SetIntField(env, param, (*env)->GetFieldID(env, r->check_param_cls, "index", "I"), index);
    (*env)->SetIntField(env, param, (*env)->GetFieldID(env, r->check_param_cls, "code", "I"), res->status);
    set_string(env, param, r->check_param_cls, "head", res->head);
    set_string(env, param, r->check_param_cls, "body", res->body);
    jboolean accepted = (*env)->CallBooleanMethod(env, r->check_cb, r->check_mid, param, (jboolean) ok);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        accepted = JNI_FALSE;
    }
    (*env)->DeleteLocalRef(env, param);
    return accepted;
}

static void complete(JNIEnv *env, request *r, int code, const char *message, response *res) {
    if (r->complete_cb == NULL) {
        return;
    }
    jobject param = (*env)->AllocObject(env, r->complete_param_cls);
    jobject rc = (*env)->AllocObject(env, r->code_cls);
    (*env)->SetIntField(env, rc, (*env)->GetFieldID(env, r->code_cls, "errorCode", "I"), code);
    set_string(env, rc, r->code_cls, "errorMessage", message);
    (*env)->SetLongField(env, param, (*env)->GetFieldID(env, r->complete_param_cls, "id", "J"), r->id);
    (*env)->SetObjectField(env, param, (*env)->GetFieldID(env, r->complete_param_cls, "code",
            "Lcom/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteParam$HttpResponseCode;"), rc);
    set_string(env, param, r->complete_param_cls, "head", res != NULL ? res->head : NULL);
    set_string(env, param, r->complete_param_cls, "body", res != NULL ? res->body : NULL);
    (*env)->CallVoidMethod(env, r->complete_cb, r->complete_mid, param);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, rc);
    (*env)->DeleteLocalRef(env, param);
}

static void release(JNIEnv *env, request *r) {
    pthread_mutex_lock(&g_lock);
    for (request **p = &g_running; *p != NULL; p = &(*p)->next) {
        if (*p == r) {
            *p = r->next;
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);
    jobject refs[] = {r->check_cb, r->complete_cb, r->check_param_cls, r->complete_param_cls, r->code_cls};
    for (size_t i = 0; i < sizeof(refs) / sizeof(refs[0]); i++) {
        if (refs[i] != NULL) {
            (*env)->DeleteGlobalRef(env, refs[i]);
        }
    }
    free(r->method);
    free(r->url);
    free(r->body);
    free(r->head);
    free(r->host_header);
    free(r);
}

static void free_response(response *res) {
    free(res->head);
    free(res->body);
    res->head = res->body = NULL;
}

static void *run_request(void *arg) {
    request *r = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    char host[256], port[16], message[300];
    const char *path;
    response last = {0, NULL, NULL};
    if (parse_url(r->url, host, sizeof(host), port, sizeof(port), &path) != 0) {
        complete(env, r, ERR_BAD_URL, "unsupported url (only http:// is served here)", NULL);
    } else {
        struct addrinfo hints, *all = NULL;
        memset(&hints, 0, sizeof(hints));
        hints.ai_family = r->family;
        hints.ai_socktype = SOCK_STREAM;
        int gai = getaddrinfo(host, port, &hints, &all);
        if (gai != 0) {
            snprintf(message, sizeof(message), "resolve %s failed: %s", host, gai_strerror(gai));
            complete(env, r, ERR_RESOLVE, message, NULL);
        } else {
            char default_host[300];
            if (strcmp(port, "80") == 0) {
                snprintf(default_host, sizeof(default_host), strchr(host, ':') ? "[%s]" : "%s", host);
            } else {
                snprintf(default_host, sizeof(default_host), strchr(host, ':') ? "[%s]:%s" : "%s:%s", host, port);
            }
            const char *host_header = r->host_header != NULL && r->host_header[0] != '\0' ? r->host_header : default_host;
            int done = 0, index = 0;
            for (struct addrinfo *ai = all; ai != NULL && !done && !is_cancelled(r); ai = ai->ai_next, index++) {
                response res = {0, NULL, NULL};
                if (exchange(r, ai, path, host_header, &res) != 0 || is_cancelled(r)) {
                    free_response(&res);
                    continue;
                }
                if (check(env, r, index, &res)) {
                    complete(env, r, CODE_SUCCESS, "success", &res);
                    done = 1;
                }
                free_response(&last);
                last = res;
            }
            freeaddrinfo(all);
            if (!done) {
                if (is_cancelled(r)) {
                    complete(env, r, ERR_CANCELLED, "cancelled", NULL);
                } else if (last.head != NULL) {
                    snprintf(message, sizeof(message), "response not accepted, http status %d", last.status);
                    complete(env, r, ERR_REJECTED, message, &last);
                } else {
                    snprintf(message, sizeof(message), "no response from %s", host);
                    complete(env, r, ERR_NO_RESPONSE, message, NULL);
                }
            }
        }
    }
    free_response(&last);
    release(env, r);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* Address family of a request or a lookup: 1 IPv4, 2 IPv6, anything else either. */
static int to_family(jint family) {
    return family == 1 ? AF_INET : family == 2 ? AF_INET6 : AF_UNSPEC;
}

JNIEXPORT jboolean JNICALL
Java_com_netease_nim_highavailable_HighAvailableTool_nativePostHttpRequest(JNIEnv *env, jobject thiz, jobject req) {
    if (req == NULL) {
        return JNI_FALSE;
    }
    jclass cls = (*env)->GetObjectClass(env, req);
    request *r = calloc(1, sizeof(request));
    r->fd = -1;
    r->url = call_string(env, req, cls, "getUrl");
    if (r->url == NULL) {
        free(r);
        return JNI_FALSE;
    }
    r->id = (*env)->CallLongMethod(env, req, (*env)->GetMethodID(env, cls, "getId", "()J"));
    r->body = call_string(env, req, cls, "getBody");
    r->head = call_string(env, req, cls, "getHead");
    r->host_header = call_string(env, req, cls, "getHost");
    /* Method 0 is GET and 1 POST; unset, a request with a body is a POST. */
    int method = call_int(env, req, cls, "getMethod");
    r->method = strdup(method == 1 || (method == -1 && r->body != NULL) ? "POST" : "GET");
    /* Timeout in seconds. */
    int timeout = call_int(env, req, cls, "getTimeout");
    r->timeout_ms = (timeout > 0 ? timeout : DEFAULT_TIMEOUT_S) * 1000;
    r->family = to_family(call_int(env, req, cls, "getAddrFamily"));
    jobject check_cb = (*env)->CallObjectMethod(env, req, (*env)->GetMethodID(env, cls, "getCheckCallback",
            "()Lcom/netease/nim/highavailable/HighAvailableTool$HttpRequestCheckCallback;"));
    jobject complete_cb = (*env)->CallObjectMethod(env, req, (*env)->GetMethodID(env, cls, "getCompleteCallback",
            "()Lcom/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteCallback;"));
    r->check_cb = global_or_null(env, check_cb);
    r->complete_cb = global_or_null(env, complete_cb);
    /* Classes are found here, on the caller's thread: its class loader is the one that knows them. */
    jclass check_cb_cls = (*env)->FindClass(env, "com/netease/nim/highavailable/HighAvailableTool$HttpRequestCheckCallback");
    jclass complete_cb_cls = (*env)->FindClass(env, "com/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteCallback");
    r->check_mid = (*env)->GetMethodID(env, check_cb_cls, "onHttpRequestCheck",
            "(Lcom/netease/nim/highavailable/HighAvailableTool$HttpRequestCheckParam;Z)Z");
    r->complete_mid = (*env)->GetMethodID(env, complete_cb_cls, "onHttpRequestComplete",
            "(Lcom/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteParam;)V");
    r->check_param_cls = global_or_null(env, (*env)->FindClass(env, "com/netease/nim/highavailable/HighAvailableTool$HttpRequestCheckParam"));
    r->complete_param_cls = global_or_null(env, (*env)->FindClass(env, "com/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteParam"));
    r->code_cls = global_or_null(env, (*env)->FindClass(env,
            "com/netease/nim/highavailable/HighAvailableTool$HttpRequestCompleteParam$HttpResponseCode"));

    pthread_mutex_lock(&g_lock);
    r->next = g_running;
    g_running = r;
    pthread_mutex_unlock(&g_lock);
    pthread_t t;
    if (pthread_create(&t, NULL, run_request, r) != 0) {
        release(env, r);
        return JNI_FALSE;
    }
    pthread_detach(t);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_netease_nim_highavailable_HighAvailableTool_nativeCancelHttpRequest(JNIEnv *env, jobject thiz, jlong id) {
    pthread_mutex_lock(&g_lock);
    for (request *r = g_running; r != NULL; r = r->next) {
        if (r->id == id) {
            r->cancelled = 1;
            if (r->fd >= 0) {
                shutdown(r->fd, SHUT_RDWR);
            }
        }
    }
    pthread_mutex_unlock(&g_lock);
}

/* Answers with the first address of the wanted family: type 1 IPv4 or 2 IPv6, or a null ip when there is none. */
JNIEXPORT jboolean JNICALL
Java_com_netease_nim_highavailable_HighAvailableTool_nativeQueryHostIP(JNIEnv *env, jobject thiz, jstring jdomain, jint family, jobject callback) {
    if (jdomain == NULL || callback == NULL) {
        return JNI_FALSE;
    }
    const char *domain = (*env)->GetStringUTFChars(env, jdomain, NULL);
    struct addrinfo hints, *all = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = to_family(family);
    hints.ai_socktype = SOCK_STREAM;
    int gai = getaddrinfo(domain, NULL, &hints, &all);
    (*env)->ReleaseStringUTFChars(env, jdomain, domain);
    char ip[INET6_ADDRSTRLEN];
    int type = family;
    int found = 0;
    if (gai == 0 && all != NULL) {
        const void *addr = all->ai_family == AF_INET6
                           ? (const void *) &((struct sockaddr_in6 *) all->ai_addr)->sin6_addr
                           : (const void *) &((struct sockaddr_in *) all->ai_addr)->sin_addr;
        found = inet_ntop(all->ai_family, addr, ip, sizeof(ip)) != NULL;
        type = all->ai_family == AF_INET6 ? 2 : 1;
    }
    if (all != NULL) {
        freeaddrinfo(all);
    }
    jclass cls = (*env)->FindClass(env, "com/netease/nim/highavailable/HighAvailableTool$QueryHostIPCallback");
    jmethodID m = (*env)->GetMethodID(env, cls, "onQueryHostIPResult", "(Ljava/lang/String;ILjava/lang/String;)V");
    jstring jip = found ? (*env)->NewStringUTF(env, ip) : NULL;
    (*env)->CallVoidMethod(env, callback, m, jdomain, type, jip);
    return found ? JNI_TRUE : JNI_FALSE;
}
