/*
 * Stand-in for libyxartemis.so, the native side of the Artemis network probes
 * (com.netease.yunxin.artemis.ArtemisTask), which no registry serves.
 * TCP ping (timed connects), UDP ping (timed echoes), and dig (a lookup through the system resolver).
 *
 * Every probe answers "code|data" (see ArtemisTaskResult): code 0 with the probe's data, or a negative
 * code with "error:" and the reason.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <resolv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>

#define ERROR_PREFIX "error:"
#define PROBE_TIMEOUT_MS 2000

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static jstring answer(JNIEnv *env, int code, const char *data) {
    size_t len = strlen(data) + 32;
    char *out = malloc(len);
    snprintf(out, len, "%d|%s", code, data);
    jstring s = (*env)->NewStringUTF(env, out);
    free(out);
    return s;
}

static jstring failure(JNIEnv *env, int code, const char *what, const char *reason) {
    char buf[512];
    snprintf(buf, sizeof(buf), ERROR_PREFIX "%s: %s", what, reason);
    return answer(env, code, buf);
}

/* Resolves host:port, preferring an IPv6 address and falling back to the first one found. */
static struct addrinfo *resolve(const char *host, int port, int socktype, struct addrinfo **all, int *gai) {
    char service[16];
    struct addrinfo hints;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = socktype;
    snprintf(service, sizeof(service), "%d", port);
    *all = NULL;
    *gai = getaddrinfo(host, service, &hints, all);
    if (*gai != 0) {
        return NULL;
    }
    for (struct addrinfo *ai = *all; ai != NULL; ai = ai->ai_next) {
        if (ai->ai_family == AF_INET6) {
            return ai;
        }
    }
    return *all;
}

static void summary(char *buf, size_t len, int sent, int received, double cost, double min, double max, double sum) {
    double loss = sent > 0 ? (sent - received) * 100.0 / sent : 100.0;
    int n = snprintf(buf, len, "total_send:%d,total_recv:%d,packet_loss:%.2f,cost_time:%d",
                     sent, received, loss, (int) cost);
    /* With no answer there is no round trip: the rtt keys are left out. */
    if (received > 0) {
        snprintf(buf + n, len - n, ",rtt_min:%.3f,rtt_avg:%.3f,rtt_max:%.3f", min, sum / received, max);
    }
}

/* One timed connect; returns the round trip in ms, or -1 when the connect fails or times out. */
static double tcp_connect_once(struct addrinfo *ai) {
    int fd = socket(ai->ai_family, SOCK_STREAM, 0);
    if (fd < 0) {
        return -1;
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL, 0) | O_NONBLOCK);
    double start = now_ms();
    double rtt = -1;
    int rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
    if (rc == 0) {
        rtt = now_ms() - start;
    } else if (errno == EINPROGRESS) {
        struct pollfd p = {fd, POLLOUT, 0};
        if (poll(&p, 1, PROBE_TIMEOUT_MS) == 1) {
            int err = 0;
            socklen_t len = sizeof(err);
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
            if (err == 0) {
                rtt = now_ms() - start;
            }
        }
    }
    close(fd);
    return rtt;
}

JNIEXPORT jstring JNICALL
Java_com_netease_yunxin_artemis_ArtemisTask_YXArtemisTcpIpv6_tcpPing(JNIEnv *env, jobject thiz, jstring jhost, jint port, jint count) {
    if (jhost == NULL) {
        return failure(env, -1, "tcp ping", "no hostname");
    }
    if (port <= 0 || port > 65535) {
        return failure(env, -2, "tcp ping", "invalid port");
    }
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    struct addrinfo *all;
    int gai;
    struct addrinfo *ai = resolve(host, port, SOCK_STREAM, &all, &gai);
    (*env)->ReleaseStringUTFChars(env, jhost, host);
    if (ai == NULL) {
        return failure(env, -3, "resolve", gai_strerror(gai));
    }
    int received = 0;
    double min = 0, max = 0, sum = 0;
    double start = now_ms();
    for (int i = 0; i < count; i++) {
        double rtt = tcp_connect_once(ai);
        if (rtt >= 0) {
            min = received == 0 || rtt < min ? rtt : min;
            max = rtt > max ? rtt : max;
            sum += rtt;
            received++;
        }
    }
    freeaddrinfo(all);
    char buf[256];
    summary(buf, sizeof(buf), count, received, now_ms() - start, min, max, sum);
    return answer(env, 0, buf);
}

JNIEXPORT jstring JNICALL
Java_com_netease_yunxin_artemis_ArtemisTask_YXArtemisUdpIpv6_udpPing(JNIEnv *env, jobject thiz, jstring jhost, jint port, jint count) {
    if (jhost == NULL) {
        return failure(env, -1, "udp ping", "no hostname");
    }
    if (port <= 0 || port > 65535) {
        return failure(env, -2, "udp ping", "invalid port");
    }
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    struct addrinfo *all;
    int gai;
    struct addrinfo *ai = resolve(host, port, SOCK_DGRAM, &all, &gai);
    (*env)->ReleaseStringUTFChars(env, jhost, host);
    if (ai == NULL) {
        return failure(env, -3, "resolve", gai_strerror(gai));
    }
    int fd = socket(ai->ai_family, SOCK_DGRAM, 0);
    if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
        int err = errno;
        if (fd >= 0) {
            close(fd);
        }
        freeaddrinfo(all);
        return failure(env, -4, "udp socket", strerror(err));
    }
    freeaddrinfo(all);
    int received = 0;
    double min = 0, max = 0, sum = 0;
    double start = now_ms();
    for (int i = 0; i < count; i++) {
        char payload[64], reply[64];
        int len = snprintf(payload, sizeof(payload), "artemis udp ping %d", i);
        double sent_at = now_ms();
        if (send(fd, payload, len, 0) != len) {
            continue;
        }
        /* Waits for the echo of this very packet; late echoes of earlier ones are read and dropped. */
        for (;;) {
            int left = PROBE_TIMEOUT_MS - (int) (now_ms() - sent_at);
            struct pollfd p = {fd, POLLIN, 0};
            if (left <= 0 || poll(&p, 1, left) != 1) {
                break;
            }
            ssize_t n = recv(fd, reply, sizeof(reply), 0);
            if (n < 0) {
                break;
            }
            if (n == len && memcmp(reply, payload, len) == 0) {
                double rtt = now_ms() - sent_at;
                min = received == 0 || rtt < min ? rtt : min;
                max = rtt > max ? rtt : max;
                sum += rtt;
                received++;
                break;
            }
        }
    }
    close(fd);
    char buf[256];
    summary(buf, sizeof(buf), count, received, now_ms() - start, min, max, sum);
    return answer(env, 0, buf);
}

/* Reloads the resolver's settings (/etc/resolv.conf), so a lookup sees the current name servers. */
JNIEXPORT jint JNICALL
Java_com_netease_yunxin_artemis_ArtemisTask_YXArtemisDigIpv6_initialize_1native(JNIEnv *env, jclass clazz, jobject context) {
    return res_init();
}

/*
 * One record a line: "name:<name>,ttl:<ttl>,type:<A|AAAA>,rr_data:<address>". The system resolver gives
 * no time to live, so ttl is left empty.
 */
JNIEXPORT jstring JNICALL
Java_com_netease_yunxin_artemis_ArtemisTask_YXArtemisDigIpv6_dig(JNIEnv *env, jobject thiz, jstring jhost) {
    if (jhost == NULL) {
        return failure(env, -1, "dig", "no hostname");
    }
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    struct addrinfo hints, *all = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    hints.ai_flags = AI_CANONNAME;
    int gai = getaddrinfo(host, NULL, &hints, &all);
    if (gai != 0) {
        char what[300];
        snprintf(what, sizeof(what), "dig %s", host);
        (*env)->ReleaseStringUTFChars(env, jhost, host);
        return failure(env, -3, what, gai_strerror(gai));
    }
    const char *name = all->ai_canonname != NULL ? all->ai_canonname : host;
    size_t cap = 4096, used = 0;
    char *out = malloc(cap);
    out[0] = '\0';
    for (struct addrinfo *ai = all; ai != NULL; ai = ai->ai_next) {
        char ip[INET6_ADDRSTRLEN];
        const void *addr = ai->ai_family == AF_INET6
                           ? (const void *) &((struct sockaddr_in6 *) ai->ai_addr)->sin6_addr
                           : (const void *) &((struct sockaddr_in *) ai->ai_addr)->sin_addr;
        if (inet_ntop(ai->ai_family, addr, ip, sizeof(ip)) == NULL) {
            continue;
        }
        size_t need = strlen(name) + strlen(ip) + 64;
        if (used + need >= cap) {
            cap = (used + need) * 2;
            out = realloc(out, cap);
        }
        used += snprintf(out + used, cap - used, "name:%s,ttl:,type:%s,rr_data:%s\n",
                         name, ai->ai_family == AF_INET6 ? "AAAA" : "A", ip);
    }
    freeaddrinfo(all);
    (*env)->ReleaseStringUTFChars(env, jhost, host);
    jstring result = answer(env, 0, out);
    free(out);
    return result;
}
